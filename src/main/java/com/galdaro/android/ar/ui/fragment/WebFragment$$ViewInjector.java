/*
 * Binds the WebView and progress bar of a WebFragment layout to its fields, throwing an
 * IllegalStateException naming the field when a view is absent. reset nulls both fields.
 */
package com.galdaro.android.ar.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.galdaro.android.ar.R;

public class WebFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.galdaro.android.ar.ui.fragment.WebFragment target, Object source) {
    View view;
    view = finder.findById(source, 2131230836);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230836' for field 'mWebView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Once set, mWebView stays non-null until reset. The fragment's canWebViewGoBack checks for
    // that null.
    target.mWebView = (WebView) view;
    view = finder.findById(source, 2131230837);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230837' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (ProgressBar) view;
  }

  public static void reset(com.galdaro.android.ar.ui.fragment.WebFragment target) {
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
