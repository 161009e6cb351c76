// Stand-in for the AppNexus SDK's ad web view: a plain placeholder of the answered ad's size (dp),
// one solid colour with the word "Ad" on it.
package com.appnexus.opensdk;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

class AdWebView extends TextView {

    AdWebView(AdView owner) {
        super(owner.getContext());
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    void loadAd(AdResponse response) {
        // Only the response's size is used; the SDK's ad web view renders the ad's HTML.
        setLayoutParams(new FrameLayout.LayoutParams(dp(response.getWidth()), dp(response.getHeight()), Gravity.CENTER));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
