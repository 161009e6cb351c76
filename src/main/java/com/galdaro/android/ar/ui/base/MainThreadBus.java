/*
 * Provides a single shared Otto bus that delivers every post on the main thread. A post made on
 * the main looper goes straight through, and any other post is queued on a Handler bound to the
 * main looper.
 */
package com.galdaro.android.ar.ui.base;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's single Otto bus; events posted from other threads are delivered on the main thread.
 */
public class MainThreadBus extends Bus {

	private static final MainThreadBus INSTANCE = new MainThreadBus();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static MainThreadBus getInstance() {
		return INSTANCE;
	}

	@Override
	public void post(final Object event) {
		// Comparing loopers tells whether the caller is already on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The qualified super reaches Bus.post; calling post here would re-enter this
					// override.
					MainThreadBus.super.post(event);
				}
			});
		}
	}
}
