// Stand-in for the AppNexus SDK's mediated interstitial controller: no mediation networks, so no ad.
package com.appnexus.opensdk;

import android.app.Activity;

class MediatedInterstitialAdViewController {

    static void create(Activity activity, AdFetcher fetcher, MediatedAd mediatedAd, AdDispatcher dispatcher) {
        dispatcher.onAdFailed(ResultCode.UNABLE_TO_FILL);
    }
}
