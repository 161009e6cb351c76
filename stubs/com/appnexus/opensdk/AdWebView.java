// Stand-in for the AppNexus SDK's ad web view: a plain view of the answered ad's size (dp).
package com.appnexus.opensdk;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

class AdWebView extends View {

    AdWebView(AdView owner) {
        super(owner.getContext());
    }

    void loadAd(AdResponse response) {
        setLayoutParams(new FrameLayout.LayoutParams(dp(response.getWidth()), dp(response.getHeight()), Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
