// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (not served).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	/**
	 * The stand-in services are always there.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
