/*
 * Binds the four widgets of a ToolsFragment layout to the fragment's fields and connects two click
 * handlers. inject looks up each view by id through the given finder, throws IllegalStateException
 * when one is absent, casts it to the field's widget type, and attaches listeners to the config
 * text and reload button that forward the click to the fragment. reset nulls the same four fields,
 * dropping the fragment's references to the views.
 */
package com.galdaro.android.ar.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.android.ar.R;

public class ToolsFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.galdaro.android.ar.ui.fragment.ToolsFragment target, Object source) {
    View view;
    // Each lookup is required. If a lookup fails, injection stops there, and any fields assigned
    // before it keep their views.
    view = finder.findById(source, 2131230826);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230826' for field 'urlConfigTxt' and method 'urlConfigTxtClicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.urlConfigTxt = (TextView) view;
    // The listener casts the clicked view back to TextView, so urlConfigTxtClicked receives the
    // widget that was tapped.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
         target.urlConfigTxtClicked(
          (TextView) p0
        );
        }
      });
    view = finder.findById(source, 2131230828);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230828' for field 'urlPruebasTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.urlPruebasTxt = (EditText) view;
    view = finder.findById(source, 2131230829);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230829' for field 'reloadBtn' and method 'reloadCLick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.reloadBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
         target.reloadCLick(
          (Button) p0
        );
        }
      });
    view = finder.findById(source, 2131230831);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230831' for field 'urlFinalTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.urlFinalTxt = (TextView) view;
  }

  public static void reset(com.galdaro.android.ar.ui.fragment.ToolsFragment target) {
    target.urlConfigTxt = null;
    target.urlPruebasTxt = null;
    target.reloadBtn = null;
    target.urlFinalTxt = null;
  }
}
