/*
 * Declares what a list adapter needs from one row: whether it can be tapped, its view type, its
 * view (built new or reused from convertView), its click and its value.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One list row: its view, its view type and its click.
 */
public interface Renderer<T> {

    boolean isEnabled();

    int getItemViewType();

    View render(LayoutInflater inflater, View convertView, ViewGroup parent);

    void onClick(View v);

    String getValue();
}
