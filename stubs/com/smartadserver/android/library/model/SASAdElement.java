// Stand-in for the Smart AdServer SDK's ad element (the ad a SASAdView loaded).
package com.smartadserver.android.library.model;

public class SASAdElement {

    private final String clickUrl;

    public SASAdElement(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
