// Stand-in for the AppNexus SDK's ad fetcher: one request per start, answered by AdRequest.
package com.appnexus.opensdk;

import java.util.LinkedList;

abstract class AdFetcher {

    private final RequestParameters requestParameters;
    private LinkedList<MediatedAd> mediatedAds;

    AdFetcher(RequestParameters requestParameters) {
        this.requestParameters = requestParameters;
    }

    protected abstract boolean isReadyToStart();

    public abstract void failed(AdRequest request);

    public abstract void onReceiveResponse(AdResponse response);

    void start() {
        if (isReadyToStart()) {
            new AdRequest(this, requestParameters).execute();
        }
    }

    LinkedList<MediatedAd> getMediatedAds() {
        return mediatedAds;
    }

    void setMediatedAds(LinkedList<MediatedAd> mediatedAds) {
        this.mediatedAds = mediatedAds;
    }

    MediatedAd popMediatedAd() {
        return mediatedAds == null || mediatedAds.isEmpty() ? null : mediatedAds.removeFirst();
    }
}
