package com.galdaro.android.ar;

/**
 * A static class with all the constants needed on this app.
 */
public final class Constant {

    /**
     * Changing these strings stops lookups matching values stored under the old ones.
     */
    public static final String SHARED_PREF_NAME = "galdaro";
    public static final String URL_BASE_KEY = "urlBaseKey";
}
