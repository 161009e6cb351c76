// Stand-in for the GCM client library's GCMRegistrar; it also plays the push service, which answers a registration at once.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The stand-in push service is always there. */
	public static void checkDevice(Context context) {
	}

	/** The app must declare a service that takes the registration intent. */
	public static void checkManifest(Context context) {
		// Only a service is looked for; the library checks the C2D_MESSAGE permission and
		// broadcast receivers instead.
		Intent intent = new Intent(INTENT_REGISTRATION).setPackage(context.getPackageName());
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			throw new IllegalStateException("No service for " + INTENT_REGISTRATION + " declared in the manifest");
		}
	}

	/** The id kept by the last registration, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	/** Answers with an id for this app and sender, sent to the app's GCM service. */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent(INTENT_REGISTRATION).setPackage(context.getPackageName());
		// The id is made from package and sender, not issued by a server, and skips the app's
		// broadcast receiver.
		intent.putExtra(EXTRA_REGISTRATION_ID, context.getPackageName() + ":" + senderId);
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
	}
}
