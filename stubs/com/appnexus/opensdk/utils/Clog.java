// Stand-in for the AppNexus SDK's logger.
package com.appnexus.opensdk.utils;

import android.content.Context;
import android.util.Log;

public class Clog {

    public static final String baseLogTag = "opensdk";
    public static final String httpRespLogTag = "opensdk-response";

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
