/*
 * Passes activity resume and pause callbacks, and the listener, on to the shared
 * PMAppStateUtilSupport instance, which decides when the app enters the foreground or background.
 * Every other lifecycle and component callback is left empty.
 */
package com.galdaro.mas.android.library.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle callbacks for API 14 and later; foreground and background are told by
 * PMAppStateUtilSupport, as on older systems.
 */
public class PMAppStateUtil implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {

	public interface OnAppStateChangedListener {
		public void appEnterForeground(Activity activity);

		public void appEnterBackground();
	}

	/**
	 * The listener is kept by PMAppStateUtilSupport, not here, so every PMAppStateUtil instance
	 * shares the same one.
	 */
	public void setOnAppChangedListener(OnAppStateChangedListener listener) {
		PMAppStateUtilSupport.get().setOnAppChangedListener(listener);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		PMAppStateUtilSupport.get().onActivityResumed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Only a resumed activity is passed on; a pause hands over no activity.
		PMAppStateUtilSupport.get().onActivityPaused();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}
}
