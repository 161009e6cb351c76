// Stand-in for the AppNexus SDK's mediated banner controller: no mediation networks, so no ad.
package com.appnexus.opensdk;

import android.app.Activity;

class MediatedBannerAdViewController {

    static void create(Activity activity, AdFetcher fetcher, MediatedAd mediatedAd, AdDispatcher dispatcher) {
        dispatcher.onAdFailed(ResultCode.UNABLE_TO_FILL);
    }
}
