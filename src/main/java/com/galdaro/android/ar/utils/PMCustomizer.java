/*
 * Exposes build settings read from app resources and an ads JSON asset. init creates one shared
 * instance, and it must run before get, which otherwise throws IllegalStateException. from builds
 * a separate, unshared instance for the given context.
 */
package com.galdaro.android.ar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdaro.android.ar.R;
import com.galdaro.mas.android.library.utils.IOUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PMCustomizer {

    final String adsFileName = "PMAds.json";

    private static PMCustomizer instance;

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls keep the
     * context from the first call.
     */
    public static synchronized void init(Context context) {
        if (instance == null)
            instance = new PMCustomizer(context);
    }

    public static PMCustomizer get() {
        if (instance == null) {
            throw new IllegalStateException("Has llamado a init en la clase Application?");
        }
        return instance;
    }


    private Context context;

    private PMCustomizer(Context context) {
        this.context = context;
    }

    public static final PMCustomizer from(Context context) {
        return new PMCustomizer(context);
    }

    public boolean isSandbox() {
        return context.getResources().getBoolean(R.bool.sandbox);
    }

    public boolean hasTools() {
        return context.getResources().getBoolean(R.bool.herramientas);
    }

    public String getURLBase() {
        return context.getResources().getString(R.string.url_base);
    }

    public boolean hasPushNotifications() {
        // Push support depends only on the sender id: a null or empty id gives false.
        return !TextUtils.isEmpty(getSenderId());
    }

    // solo SenderId
    public String getSenderId() {
        return context.getResources().getString(R.string.sender_id);
    }

    public String getAppSecret() {
        return context.getResources().getString(R.string.app_secret);
    }

    /**
     * Reads the whole asset into a string and parses it. Any read or parse failure is printed and
     * returns null, so callers must handle null.
     */
    public JSONObject getAds() {
        try {
            String ads = IOUtils.streamToString(context.getAssets().open(adsFileName));
            return new JSONObject(ads);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
