package com.galdaro.android.ar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Support DrawerLayout whose own key handling the activity calls through processKeyDown and
 * processKeyUp.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean processKeyDown(int keyCode, KeyEvent ev) {
        return super.onKeyDown(keyCode, ev);
    }

    public boolean processKeyUp(int keyCode, KeyEvent ev) {
        return super.onKeyUp(keyCode, ev);
    }
}
