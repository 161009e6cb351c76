/*
 * Returns the display size in raw pixels, taken from the resources' current display metrics.
 */
package com.galdaro.android.ar.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * The value comes from the resources of the context passed in.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

}
