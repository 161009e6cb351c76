// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not served).
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	long expirationDuration = Long.MAX_VALUE;
	int numUpdates = Integer.MAX_VALUE;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		// The priority is ignored; the network provider is always used.
		return this;
	}

	public LocationRequest setExpirationDuration(long millis) {
		this.expirationDuration = millis;
		return this;
	}

	public LocationRequest setNumUpdates(int numUpdates) {
		this.numUpdates = numUpdates;
		return this;
	}
}
