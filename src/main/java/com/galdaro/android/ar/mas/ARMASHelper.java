/*
 * Adds a single "urlType" extra parameter holding the URL's type, then forwards the URL and that
 * map to the inherited sendReadUrl.
 */
package com.galdaro.android.ar.mas;

import com.galdaro.mas.android.library.v3.MASClientHelper;

import java.util.HashMap;

public final class ARMASHelper extends MASClientHelper {

    public static final String FROM_NOTIFICATION = "fromNot";

    private ARMASHelper() {
    }

    public static void sendReadUrl(String url, String typeUrl) {
        HashMap<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put("urlType", typeUrl);
        sendReadUrl(url, extraParams);
    }
}
