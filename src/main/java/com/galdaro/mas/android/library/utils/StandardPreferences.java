/*
 * Keeps values in one app-private SharedPreferences file behind static accessors for strings, ints
 * and longs. init must run before the other static methods, which all read the instance it stores
 * and would otherwise throw NullPointerException. Every put commits synchronously.
 */
package com.galdaro.mas.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StandardPreferences {
	
	protected static final String STD_PREF_FILE = "stdPrefFile";
	
	private static StandardPreferences instance;
	private SharedPreferences preferences;

	private StandardPreferences(Context context) {
		preferences = context.getSharedPreferences(STD_PREF_FILE, Context.MODE_PRIVATE);
	}

	public static void init(Context ctx) {
		// A later call replaces the stored instance.
		instance = new StandardPreferences(ctx);
	}

	public static StandardPreferences getInstance() {
		return instance;
	}

	public static SharedPreferences getPreferences() {
		return instance.preferences;
	}
	
	// -------------- STRINGS ------------------- //

	public static void putStringValue(String key, String value) {
		// A null value removes the key, so getStringValue then returns null for it.
		if (value == null) instance.preferences.edit().remove(key).commit();
		else instance.preferences.edit().putString(key, value).commit();
	}

	public static String getStringValue(String key) {
		return instance.preferences.getString(key, null);
	}
	
	// -------------- INTS ------------------- //

	public static void putIntValue(String key, int value) {
		instance.preferences.edit().putInt(key, value).commit();
	}

	public static int getIntValue(String key) {
		// A missing key reads as 0, the same as a stored 0.
		return instance.preferences.getInt(key, 0);
	}

	// -------------- LONGS ------------------- //

	public static void putLongValue(String key, long value) {
		instance.preferences.edit().putLong(key, value).commit();
	}

	public static long getLongValue(String key) {
		// A missing key reads as 0L.
		return instance.preferences.getLong(key, 0L);
	}
}
