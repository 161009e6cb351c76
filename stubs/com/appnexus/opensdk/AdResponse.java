// Stand-in for the AppNexus SDK's ad response (never mediated).
package com.appnexus.opensdk;

import java.util.HashMap;
import java.util.LinkedList;

class AdResponse {

    private final int width;
    private final int height;
    private final boolean containsAds;

    AdResponse(int width, int height, boolean containsAds) {
        this.width = width;
        this.height = height;
        this.containsAds = containsAds;
    }

    boolean containsAds() {
        return containsAds;
    }

    LinkedList<MediatedAd> getMediatedAds() {
        // Always empty here, so no mediated ad is ever tried.
        return new LinkedList<MediatedAd>();
    }

    HashMap<String, Object> getExtras() {
        return new HashMap<String, Object>();
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
