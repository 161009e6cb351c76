/*
 * Grants the manifest's permissions and sets an ANDROID_ID before ARApplication.onCreate runs, so
 * startup code that checks either one finds it in place.
 */
package com.galdaro.android.ar;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Plays the phone's part before the real ARApplication starts: the manifest's permissions are
 * granted and the device has an ANDROID_ID, as on a phone. ARApplication.onCreate then runs as written.
 */
public class TestARApplication extends ARApplication {

    @Override
    public void onCreate() {
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permissions listed in the
            // manifest.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(this).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1d7b6e5a40");
        // Called last, so the permissions and the ID are already in place.
        super.onCreate();
    }
}
