// Stand-in for the AppNexus SDK's request parameters.
package com.appnexus.opensdk;

class RequestParameters {
    String placementID;
    int width;
    int height;
}
