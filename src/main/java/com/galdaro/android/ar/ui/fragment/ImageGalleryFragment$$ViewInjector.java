/*
 * Binds ImageGalleryFragment's pager and its two arrow buttons from the inflated layout and wires
 * the button clicks to goToNextImage and goToPreviousImage. Any missing id stops the binding with
 * an IllegalStateException; reset clears the three references again.
 */
package com.galdaro.android.ar.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galdaro.android.ar.R;

public class ImageGalleryFragment$$ViewInjector {
  /**
   * Views are looked up in source through finder; ImageGalleryFragment passes the root view it has
   * just inflated.
   */
  public static void inject(ButterKnife.Finder finder, final com.galdaro.android.ar.ui.fragment.ImageGalleryFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.image_gallery_view_pager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230815' for field 'mViewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast requires the layout to declare a ViewPager under this id; any other view type
    // throws ClassCastException here.
    target.mViewPager = (ViewPager) view;
    view = finder.findById(source, R.id.image_gallery_next_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230818' for field 'mNextButton' and method 'goToNextImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNextButton = (ImageView) view;
    // The listener casts the clicked view back to ImageView to match the parameter type of the
    // target method.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.goToNextImage(
            (android.widget.ImageView) p0
          );
        }
      }
    );
    view = finder.findById(source, R.id.image_gallery_previous_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230817' for field 'mPreviousButton' and method 'goToPreviousImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPreviousButton = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.goToPreviousImage(
            (android.widget.ImageView) p0
          );
        }
      }
    );
  }

  /**
   * Only nulls the three fields; the click listeners set in inject stay attached to the views
   * themselves.
   */
  public static void reset(com.galdaro.android.ar.ui.fragment.ImageGalleryFragment target) {
    target.mViewPager = null;
    target.mNextButton = null;
    target.mPreviousButton = null;
  }
}
