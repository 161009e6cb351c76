// Stand-in for the AppNexus SDK's mediated ad entry.
package com.appnexus.opensdk;

import java.util.HashMap;

class MediatedAd {

    private HashMap<String, Object> extras;

    void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
