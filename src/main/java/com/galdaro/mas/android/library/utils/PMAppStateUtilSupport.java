/*
 * Works out whether the app as a whole is in the foreground from activity resume and pause calls,
 * and reports transitions to one listener. A pause schedules a check CHECK_DELAY ms later on a
 * background HandlerThread. A resume within that time cancels the check, so switching between
 * activities does not count as leaving. The first resume after creation, or after the check has
 * fired, reports appEnterForeground.
 */
package com.galdaro.mas.android.library.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

public class PMAppStateUtilSupport {
	private static final String TAG = PMAppStateUtilSupport.class.getSimpleName();
	private static PMAppStateUtilSupport instance;
	public static final long CHECK_DELAY = 1000;

	private PMAppStateUtil.OnAppStateChangedListener listener;

	private boolean mIsBackground = true;
	private boolean foreground = false, paused = true;
	private boolean wasBackground = false;

	private android.os.Handler handler;
	private HandlerThread thread;

	private Runnable check;

	private PMAppStateUtilSupport() {
		this.thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
		this.thread.start();
		this.handler = new android.os.Handler(thread.getLooper());
	}

	public void setOnAppChangedListener(PMAppStateUtil.OnAppStateChangedListener listener) {
		this.listener = listener;
	}

	public static synchronized PMAppStateUtilSupport get() {
		if (instance == null) {
			init();
		}
		return instance;
	}

	public static PMAppStateUtilSupport init() {
		if (instance == null) {
			instance = new PMAppStateUtilSupport();
		}
		return instance;
	}

	public boolean isForeground() {
		return foreground;
	}

	public boolean isBackground() {
		return !foreground;
	}

	public boolean wasBackground() {
		return wasBackground;
	}

	public synchronized void onActivityResumed(final Activity activity) {
		paused = false;
		// For example, pause activity A at t=0 and resume B at t=300 ms: the check is removed and
		// foreground is still true, so wasBackground is false and no callback fires.
		wasBackground = !foreground;
		foreground = true;

		if (check != null) {
			handler.removeCallbacks(check);
		}

		if (wasBackground) {
			Log.i(TAG, "went foreground");
			if (listener != null) {
				listener.appEnterForeground(activity);
			}
		} else {
			Log.i(TAG, "still foreground");
		}
	}


	public synchronized void onActivityPaused() {
		paused = true;

		if (check != null) {
			handler.removeCallbacks(check);
		}

		handler.postDelayed(check = new Runnable() {
			@Override
			public void run() {
				// Runs on the HandlerThread, so appEnterBackground is called from that thread.
				// appEnterForeground is called from whichever thread calls onActivityResumed.
				// Locking on the instance matches the synchronized methods.
				synchronized (PMAppStateUtilSupport.this) {
					if (foreground && paused) {
						foreground = false;
						Log.i(TAG, "went background");
						if (listener != null) {
							listener.appEnterBackground();
						}
					} else {
						Log.i(TAG, "still foreground");
					}
				}
			}
		}, CHECK_DELAY);
	}
}
