/*
 * Two complementary checks against API level 14, so exactly one of them is true on any device.
 */
package com.galdaro.mas.android.library.utils;

import android.os.Build;

public class VersionUtils {

	public static boolean isBeforeIceCreamSandwich() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isIceCreamSandwichOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
