// Stand-in for the Smart AdServer SDK's ad view: no server, every load answers its handler with an ad.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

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
        final SASAdElement element = new SASAdElement(baseUrl);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                currentAdElement = element;
                handler.adLoadingCompleted(element);
            }
        });
    }

    public SASAdElement getCurrentAdElement() {
        return currentAdElement;
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
