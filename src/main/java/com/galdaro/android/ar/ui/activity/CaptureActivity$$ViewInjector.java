/*
 * Binds CaptureActivity's layout views into its fields and wires the menu icon click. Any required
 * view that is absent stops the binding with an IllegalStateException; reset clears the four view
 * fields again.
 */
package com.galdaro.android.ar.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galdaro.android.ar.R;

public class CaptureActivity$$ViewInjector {
    /**
     * Must run after the target's content view is set, because each lookup goes through finder
     * against source. The first missing view throws, leaving fields assigned before it already
     * set.
     */
    public static void inject(ButterKnife.Finder finder, final com.galdaro.android.ar.ui.activity.CaptureActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.drawer_layout);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230804' for field 'drawerLayout' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the layout puts a different view type under this
        // id.
        target.drawerLayout = (com.galdaro.android.ar.ui.view.DrawerLayout) view;

        view = finder.findById(source, R.id.menu_action_bar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230811' for field 'mCustomActionBar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mCustomActionBar = (com.galdaro.android.ar.ui.view.PMActionBar) view;

        view = finder.findById(source, R.id.redbar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230809' for field 'mRedBar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mRedBar = view;

        view = finder.findById(source, R.id.redbarlayout);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230808' for field 'mRedBarLayout' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mRedBarLayout = view;

        view = finder.findById(source, R.id.menu_icon);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230807' for method 'onMenuIcon' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The anonymous listener captures target, so each click calls onMenuIcon; casting p0 to
        // ImageView requires the menu_icon view to be an ImageView.
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View p0) {
                    target.onMenuIcon(
                        (android.widget.ImageView) p0);
                }
            });
    }

    /**
     * Nulls only the four view fields; the click listener set on menu_icon stays attached to that
     * view.
     */
    public static void reset(com.galdaro.android.ar.ui.activity.CaptureActivity target) {
        target.drawerLayout = null;
        target.mCustomActionBar = null;
        target.mRedBar = null;
        target.mRedBarLayout = null;
    }
}
