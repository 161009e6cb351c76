/*
 * Base for list rows, holding each row's data object and the layout resource it inflates.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.adapter;

public abstract class SimpleRenderer<T> implements Renderer<T> {

    protected T mData;
    protected int mLayoutId;

    public SimpleRenderer(T object, int layoutId) {
        mData = object;
        mLayoutId = layoutId;
    }
}
