// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesClient (not served).
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		public void onConnected(Bundle connectionHint);

		public void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		public void onConnectionFailed(ConnectionResult result);
	}
}
