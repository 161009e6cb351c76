// Stand-in for the AppNexus SDK's banner view: loadAd goes through the fetcher (ViewAdFetcher).
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends AdView {

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(int width, int height) {
        requestParameters.width = width;
        requestParameters.height = height;
    }

    public void loadAd(String placementID, int width, int height) {
        setPlacementID(placementID);
        setAdSize(width, height);
        mAdFetcher.start();
    }

    void resetContainerIfNeeded() {
        removeAllViews();
    }

    // The project never asks a banner to stretch to the screen width.
    boolean getExpandsToFitScreenWidth() {
        return false;
    }

    void expandToFitScreenWidth(int width, int height, AdWebView ad) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ad.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth * height / width));
    }

    @Override
    boolean isBanner() {
        return true;
    }

    @Override
    boolean isInterstitial() {
        return false;
    }
}
