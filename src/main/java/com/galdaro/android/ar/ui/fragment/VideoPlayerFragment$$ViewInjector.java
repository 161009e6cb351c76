/*
 * Binds the video surface and progress bar of a VideoPlayerFragment layout to its fields. If
 * either view is missing, it throws an IllegalStateException naming the field. reset nulls both
 * fields again.
 */
package com.galdaro.android.ar.ui.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.galdaro.android.ar.R;

public class VideoPlayerFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.galdaro.android.ar.ui.fragment.VideoPlayerFragment target, Object source) {
    View view;
    view = finder.findById(source, 2131230834);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230834' for field 'surface' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The surface is assigned before the progress bar is looked up, so a missing progress bar
    // still leaves surface set.
    target.surface = (SurfaceView) view;
    view = finder.findById(source, 2131230835);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230835' for field 'progressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.progressBar = (ProgressBar) view;
  }

  public static void reset(com.galdaro.android.ar.ui.fragment.VideoPlayerFragment target) {
    target.surface = null;
    target.progressBar = null;
  }
}
