/*
 * Connects an ad view to the shared fetch logic. The fetcher is built from the view's request
 * parameters and hands readiness checks and request failures back to the view. Each response is
 * handled in a task posted to the view's handler. That task chooses between a mediated ad, passed
 * to a banner or interstitial controller, and an ad rendered directly in a web view. If neither
 * the response nor the stored mediated list has ads, the view is failed as unable to fill.
 */
package com.appnexus.opensdk;

import android.app.Activity;

import com.appnexus.opensdk.utils.Clog;
import com.galdaro.library.ad.R;

/**
 * This class helps load an ad. It takes an AdView and fetches an ad, possibly using the mediation path.
 */
class ViewAdFetcher extends AdFetcher {

    /**
     * The view served by this fetcher; it also supplies the handler, context and dispatcher used
     * when handling a response.
     */
    private final AdView owner;

    /**
     * Constructor for the fetcher
     *
     * @param owner the view the fetched ads are loaded into
     */
    ViewAdFetcher(AdView owner) {
        super(owner.requestParameters);
        this.owner = owner;
    }

    @Override
    protected boolean isReadyToStart() {
        return owner.isReadyToStart();
    }

    @Override
    public void failed(AdRequest request) {
        // Every request failure is reported as a network error, whatever its cause.
        owner.fail(ResultCode.NETWORK_ERROR);
    }

    @Override
    public void onReceiveResponse(final AdResponse response) {
        owner.handler.post(new Runnable() {
            public void run() {
                boolean responseHasAds = response != null && response.containsAds();
                // This checks the fetcher's stored mediated list, so a null or empty response can
                // still go on to the next mediated entry.
                boolean ownerHasAds = getMediatedAds() != null && !getMediatedAds().isEmpty();
                if (responseHasAds || ownerHasAds) {
                    if (owner.isBanner()) {
                        BannerAdView bav = (BannerAdView) owner;
                        bav.resetContainerIfNeeded();
                    }

                    if (responseHasAds) {
                        // A response with ads replaces the stored mediated list; otherwise the
                        // list left from before is used.
                        setMediatedAds(response.getMediatedAds());
                    }

                    // Mediated entries take precedence over rendering the response directly.
                    if (getMediatedAds() != null && !getMediatedAds().isEmpty()) {
                        // mediated ad
                        MediatedAd mediatedAd = popMediatedAd();
                        // Extras are set only when there is a response; with a null response the
                        // entry gets none here.
                        if (mediatedAd != null && response != null) {
                            mediatedAd.setExtras(response.getExtras());
                        }

                        if (owner.isBanner()) {
                            // The cast requires the view's context to be an Activity; any other
                            // context throws ClassCastException.
                            MediatedBannerAdViewController.create(((Activity) owner.getContext()),
                                    owner.mAdFetcher,
                                    mediatedAd,
                                    owner.getAdDispatcher());
                        } else if (owner.isInterstitial()) {
                            MediatedInterstitialAdViewController.create(((Activity) owner.getContext()),
                                    owner.mAdFetcher,
                                    mediatedAd,
                                    owner.getAdDispatcher());
                        } else {
                            Clog.e(Clog.baseLogTag, "Request type can not be identified.");
                            owner.getAdDispatcher().onAdFailed(ResultCode.INVALID_REQUEST);
                        }
                    } else {
                        // non-mediated ad, rendered in a web view
                        if (response != null) {
                            AdWebView output = new AdWebView(owner);
                            output.loadAd(response);

                            if (owner.isBanner()) {
                                BannerAdView bav = (BannerAdView) owner;
                                if (bav.getExpandsToFitScreenWidth()) {
                                    // The web view is sized from the width and height given in the
                                    // response.
                                    bav.expandToFitScreenWidth(response.getWidth(), response.getHeight(), output);
                                }
                            }

                            owner.getAdDispatcher().onAdLoaded(output);
                        }
                    }
                } else {
                    Clog.w(Clog.httpRespLogTag, Clog.getString(R.string.response_no_ads));
                    // Reached only when the response has no ads and no mediated entries remain.
                    owner.fail(ResultCode.UNABLE_TO_FILL);
                }
            }
        });
    }
}
