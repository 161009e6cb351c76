// Stand-in for the AppNexus SDK's ad request: no ad server; a placement gets an ad of the asked size, none without one.
package com.appnexus.opensdk;

class AdRequest {

    private final AdFetcher fetcher;
    private final RequestParameters parameters;

    AdRequest(AdFetcher fetcher, RequestParameters parameters) {
        this.fetcher = fetcher;
        this.parameters = parameters;
    }

    void execute() {
        boolean hasPlacement = parameters.placementID != null && !parameters.placementID.isEmpty();
        // Answers at once on the calling thread, unlike the SDK's request, which runs as an
        // AsyncTask.
        fetcher.onReceiveResponse(new AdResponse(parameters.width, parameters.height, hasPlacement));
    }
}
