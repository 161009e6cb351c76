// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (not served): the device's location comes from Android's LocationManager (network provider, balanced power).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private static final String PROVIDER = LocationManager.NETWORK_PROVIDER;

	private final LocationManager manager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private android.location.LocationListener updates;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The failure listener is dropped, so no connection failure is ever reported.
		this.callbacks = callbacks;
	}

	/**
	 * As the services do, onConnected comes later on the main thread.
	 */
	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.onConnected((Bundle) null);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
		removeUpdates();
	}

	public Location getLastLocation() {
		// There is no connected check here; the services' client throws IllegalStateException when
		// not connected.
		return manager.getLastKnownLocation(PROVIDER);
	}

	public void requestLocationUpdates(final LocationRequest request, final LocationListener listener) {
		// Any earlier request is dropped, even for another listener; the services keep one per
		// listener.
		removeUpdates();
		updates = new android.location.LocationListener() {
			private int left = request.numUpdates;

			@Override
			public void onLocationChanged(Location location) {
				if (--left <= 0) {
					removeUpdates();
				}
				listener.onLocationChanged(location);
			}
		};
		manager.requestLocationUpdates(PROVIDER, 0, 0, updates, Looper.getMainLooper());
		final android.location.LocationListener requested = updates;
		if (request.expirationDuration < Long.MAX_VALUE) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (updates == requested) {
						removeUpdates();
					}
				}
			}, request.expirationDuration);
		}
	}

	private void removeUpdates() {
		if (updates != null) {
			manager.removeUpdates(updates);
			updates = null;
		}
	}
}
