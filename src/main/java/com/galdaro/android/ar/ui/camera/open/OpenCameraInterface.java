/*
 * Opens one camera by index: it scans the cameras for the first back-facing one and falls back to
 * index 0.
 */
package com.galdaro.android.ar.ui.camera.open;

import android.hardware.Camera;

/**
 * Opens the back-facing camera, else the first one; null when the device has none.
 */
public final class OpenCameraInterface {

  public static Camera open() {
    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0) {
      return null;
    }

    int index = 0;
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    while (index < numCameras) {
      Camera.getCameraInfo(index, cameraInfo);
      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        break;
      }
      index++;
    }
    // The loop ended without a match, so no camera faces back and index 0 is used.
    if (index == numCameras) {
      index = 0;
    }
    return Camera.open(index);
  }
}
