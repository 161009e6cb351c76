/*
 * Configures an opened camera. initFromCameraParameters picks a preview size, turns on
 * continuous-video focus when the camera offers it, and applies both in a single setParameters
 * call. The chosen size and the focus flag are kept in fields for callers to read afterwards; they
 * stay null and false until that method has run.
 */
package com.galdaro.android.ar.ui.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.galdaro.android.ar.ui.util.DeviceUtils;

import java.util.List;

/**
 * Chooses the preview size closest to the screen (seen in landscape, as the sensor delivers it) and
 * continuous-video focus where the camera supports it.
 */
public class CameraConfiguration {

  private final Context context;
  private Point cameraResolution;
  private boolean supportedFocusModeContinousVideo;

  public CameraConfiguration(Context context) {
    this.context = context;
  }

  public void initFromCameraParameters(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();

    int screenWidth = DeviceUtils.getScreenWidth(context);
    int screenHeight = DeviceUtils.getScreenHeight(context);
    // Sorting the screen sides into long and short makes the comparison independent of the current
    // orientation and matches sizes listed width-first.
    int targetWidth = Math.max(screenWidth, screenHeight);
    int targetHeight = Math.min(screenWidth, screenHeight);

    // If the camera lists no supported sizes, the current preview size is kept.
    Camera.Size best = parameters.getPreviewSize();
    List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
    if (sizes != null) {
      int bestDiff = Integer.MAX_VALUE;
      for (Camera.Size size : sizes) {
        // Sums the width gap and the height gap. For a 1920x1080 screen, 1920x1080 scores 0 and
        // 1280x720 scores 640 + 360 = 1000. The strict less-than below keeps the first of equal
        // scores.
        int diff = Math.abs(size.width - targetWidth) + Math.abs(size.height - targetHeight);
        if (diff < bestDiff) {
          bestDiff = diff;
          best = size;
        }
      }
    }
    cameraResolution = new Point(best.width, best.height);
    parameters.setPreviewSize(best.width, best.height);

    List<String> focusModes = parameters.getSupportedFocusModes();
    // Null-checked because the focus mode list may be absent.
    supportedFocusModeContinousVideo = focusModes != null
        && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    if (supportedFocusModeContinousVideo) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    camera.setParameters(parameters);
  }

  public Point getCameraResolution() {
    return cameraResolution;
  }

  public boolean isSupportedFocusModeContinousVideo() {
    return supportedFocusModeContinousVideo;
  }
}
