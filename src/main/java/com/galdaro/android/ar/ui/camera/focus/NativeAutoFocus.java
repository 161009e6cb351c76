package com.galdaro.android.ar.ui.camera.focus;

import android.hardware.Camera;

/**
 * Implementation by defautl of Autofocus, it lets the camera to do focus by her selft
 */
public class NativeAutoFocus extends AutoFocus {

    public NativeAutoFocus(Camera camera) {
        super(camera);
    }

    /**
     * CameraManager uses this when continuous video focus is unsupported; it never calls
     * autoFocus, leaving focus to the camera.
     */
    @Override
    public void startAutoFocus() {
        /**
         * It doesn't have to do anything, let the camera to do autoFocus
         */
    }

    @Override
    public void stopAutoFocus() {
        /**
         * It doesn't have to do anything, let the camera to do autoFocus
         */
    }
}
