// Stand-in for the AppNexus SDK's mediated ad entry.
package com.appnexus.opensdk;

import java.util.HashMap;

class MediatedAd {

    // The stand-in never answers with a mediated ad.
    void setExtras(HashMap<String, Object> extras) {
    }
}
