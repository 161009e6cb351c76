// Stand-in for the Smart AdServer SDK's ad view: no server, every load answers its handler with an ad,
// shown inside this view as a plain placeholder (one solid colour, the word "Ad") that takes touches.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smartadserver.android.library.model.SASAdElement;

public abstract class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    private static String baseUrl;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SASAdElement currentAdElement;

    public SASAdView(Context context) {
        super(context);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Answers the handler later on the main thread, as a network answer would come.
     */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
                       final AdResponseHandler handler) {
        // siteId, pageId, formatId, master and target are ignored, and adLoadingFailed is never
        // called; the SDK's server may answer with no ad.
        final SASAdElement element = new SASAdElement(baseUrl);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                currentAdElement = element;
                showAd();
                handler.adLoadingCompleted(element);
            }
        });
    }

    /**
     * Puts the loaded ad in this view; like the SDK's ad web view it takes the touches on it.
     */
    protected void showAd() {
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 193, 7));
        ad.setClickable(true);
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SASAdElement getCurrentAdElement() {
        return currentAdElement;
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
