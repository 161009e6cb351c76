/*
 * Keeps a wrapping counter in a private SharedPreferences store; getValue reads it and increment
 * advances it.
 */
package com.galdaro.mas.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A counter kept in SharedPreferences that counts from 0 up to 2^bits - 1 and then starts again
 * at 0, so it fits the number field of the event header.
 */
public class PersistedCounter {
	private SharedPreferences preferences;
	private String key;
	private int limit;

	public PersistedCounter(Context context, String store, String key, int bits) {
		this.preferences = context.getSharedPreferences(store, Context.MODE_PRIVATE);
		this.key = key;
		// With bits 8 the limit is 256, so the values run from 0 to 255.
		this.limit = 1 << bits;
	}

	public synchronized int getValue() {
		return preferences.getInt(key, 0);
	}

	public synchronized void increment() {
		// Example with limit 256: a stored 255 becomes 256 % 256 = 0. commit writes synchronously,
		// before the lock is released.
		preferences.edit().putInt(key, (getValue() + 1) % limit).commit();
	}
}
