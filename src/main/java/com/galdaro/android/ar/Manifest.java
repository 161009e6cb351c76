/*
 * Holds the permission name used for cloud-to-device messaging.
 */
package com.galdaro.android.ar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gdalive.android.ar.permission.C2D_MESSAGE";
    }
}
