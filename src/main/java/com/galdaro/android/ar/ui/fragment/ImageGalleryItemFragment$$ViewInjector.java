/*
 * Binds ImageGalleryItemFragment's caption TextView and zoomable image from the inflated layout,
 * throwing IllegalStateException if either id is missing; reset nulls both fields again.
 */
package com.galdaro.android.ar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.android.ar.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageGalleryItemFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.galdaro.android.ar.ui.fragment.ImageGalleryItemFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.image_gallery_cutline);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230821' for field 'mTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast requires a TextView under the caption id.
    target.mTextView = (TextView) view;
    view = finder.findById(source, R.id.image_gallery_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230820' for field 'mImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast requires the layout to use ImageViewTouch for this id; a plain ImageView throws
    // ClassCastException.
    target.mImage = (ImageViewTouch) view;
  }

  public static void reset(com.galdaro.android.ar.ui.fragment.ImageGalleryItemFragment target) {
    target.mTextView = null;
    target.mImage = null;
  }
}
