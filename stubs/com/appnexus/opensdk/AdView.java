// Stand-in for the AppNexus SDK's ad view: a container that shows what its fetcher answers.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appnexus.opensdk.utils.Clog;

public abstract class AdView extends FrameLayout {

    final RequestParameters requestParameters = new RequestParameters();
    final Handler handler = new Handler(Looper.getMainLooper());
    AdFetcher mAdFetcher;
    private AdListener adListener;

    private final AdDispatcher dispatcher = new AdDispatcher() {
        @Override
        public void onAdLoaded(AdWebView ad) {
            addView(ad);
            if (adListener != null) {
                adListener.onAdLoaded(AdView.this);
            }
        }

        @Override
        public void onAdFailed(ResultCode code) {
            if (adListener != null) {
                adListener.onAdRequestFailed(AdView.this, code);
            }
        }
    };

    AdView(Context context) {
        super(context);
        Clog.setContext(context.getApplicationContext());
        mAdFetcher = new ViewAdFetcher(this);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setPlacementID(String placementID) {
        requestParameters.placementID = placementID;
    }

    // No server to tell, so neither setting changes what the stand-in answers.
    public void setShouldServePSAs(boolean shouldServePSAs) {
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
    }

    // The stand-in has nothing to wait for before a request.
    boolean isReadyToStart() {
        return true;
    }

    void fail(ResultCode code) {
        dispatcher.onAdFailed(code);
    }

    AdDispatcher getAdDispatcher() {
        return dispatcher;
    }

    abstract boolean isBanner();

    abstract boolean isInterstitial();
}
