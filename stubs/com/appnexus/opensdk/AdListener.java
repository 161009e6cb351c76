// Stand-in for the AppNexus SDK's ad listener.
package com.appnexus.opensdk;

public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdExpanded(AdView adView);

    void onAdCollapsed(AdView adView);

    void onAdClicked(AdView adView);
}
