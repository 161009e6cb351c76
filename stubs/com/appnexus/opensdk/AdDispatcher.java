// Stand-in for the AppNexus SDK's ad dispatcher: hands a fetch result to the ad view.
package com.appnexus.opensdk;

interface AdDispatcher {
    void onAdLoaded(AdWebView ad);

    void onAdFailed(ResultCode code);
}
