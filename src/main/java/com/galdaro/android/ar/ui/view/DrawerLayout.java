/*
 * Keeps Back key events out of the support drawer's own key handling so they reach the activity.
 * processKeyDown and processKeyUp still let the activity call into that handling directly.
 */
package com.galdaro.android.ar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Support DrawerLayout that leaves Back to the activity, which calls the drawer's own handling
 * through processKeyDown and processKeyUp.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // For Back this returns false without calling super, so the drawer never sees the key and
        // the event goes on to the activity.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent ev) {
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyUp(keyCode, ev);
    }

    public boolean processKeyDown(int keyCode, KeyEvent ev) {
        return super.onKeyDown(keyCode, ev);
    }

    public boolean processKeyUp(int keyCode, KeyEvent ev) {
        return super.onKeyUp(keyCode, ev);
    }
}
