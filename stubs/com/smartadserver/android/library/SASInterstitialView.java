// Stand-in for the Smart AdServer SDK's interstitial view: a loaded ad shows over the content of the
// activity it was created with, full size, until onDestroy takes it off.
package com.smartadserver.android.library;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
    }

    @Override
    protected void showAd() {
        super.showAd();
        if (getParent() == null) {
            ((Activity) getContext()).addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
