/*
 * Owns the device camera through a CLOSE, OPEN, PREVIEWING state machine, with synchronized
 * methods around each state change. Callers open the driver with a surface, start the preview,
 * request frames through a reused callback buffer, then stop and close; closeDriver stops the
 * preview itself before release. Starting the preview also starts an autofocus strategy chosen
 * from the camera configuration, and stopping it discards that strategy.
 */
package com.galdaro.android.ar.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galdaro.android.ar.cpp.Scanner;
import com.galdaro.android.ar.ui.camera.focus.AutoFocus;
import com.galdaro.android.ar.ui.camera.focus.NativeAutoFocus;
import com.galdaro.android.ar.ui.camera.focus.SensorAutoFocus;
import com.galdaro.android.ar.ui.camera.open.OpenCameraInterface;

import java.io.IOException;

public class CameraManager {
  private static final String TAG = CameraManager.class.getSimpleName();

  private Camera camera;
  private Context context;
  private AutoFocus autoFocus;
  private byte[] buffer;

  private enum States {CLOSE, OPEN, PREVIEWING};

  private States currentState;
  private CameraConfiguration configuration;
  private Scanner scanner;

  public CameraManager(Context context) {
    this.context = context;
    this.configuration = new CameraConfiguration(context);
    currentState = States.CLOSE;
  }


  /**
   * Does nothing when already open. A configuration failure is only logged, so the state still
   * becomes OPEN and the camera keeps its own parameters.
   */
  public synchronized void openDriver(SurfaceHolder holder) throws IOException
  {
    if(!isOpen())
    {
      if(camera == null)
      {
        camera = OpenCameraInterface.open();
        if(camera == null)
          throw new IOException("No camera was found!!!");
      }

      camera.setDisplayOrientation(90);
      camera.setPreviewDisplay(holder);

      try
      {
        configuration.initFromCameraParameters(camera);
      }catch (RuntimeException re)
      {
        Log.w(TAG, "Camera rejected parameters!!!");
      }

      currentState = States.OPEN;
    }
  }

  public synchronized void startPreview()
  {
    // Needs openDriver first; without a camera the call is ignored.
    if(camera != null && !isPreviewing())
    {
      camera.startPreview();
      currentState = States.PREVIEWING;
      if(autoFocus == null)
      {
        // Created lazily because stopPreview drops the previous instance, so each preview run gets
        // a fresh one.
        initAutoFocus();
      }

      autoFocus.startAutoFocus();
    }
  }

  public synchronized  void stopPreview()
  {
    if(autoFocus != null)
    {
      autoFocus.stopAutoFocus();
      autoFocus = null;
    }

    if(camera != null && isPreviewing())
    {
      camera.stopPreview();
      currentState = States.OPEN;
    }
  }



  public synchronized void closeDriver()
  {
    if(camera != null)
    {
      stopPreview();
      camera.release();
      camera = null;

      currentState = States.CLOSE;
    }
  }



  public boolean isOpen()
  {
     return currentState == States.OPEN ||  currentState == States.PREVIEWING;
  }

  private boolean isPreviewing()
  {
    return currentState == States.PREVIEWING;
  }

  private boolean isClose()
  {
    return  currentState == States.CLOSE;
  }

  /**
   * Uses the accelerometer-driven SensorAutoFocus when the configuration reports continuous video
   * focus support; otherwise it uses NativeAutoFocus, whose start and stop do nothing.
   */
  private void initAutoFocus()
  {

    if(configuration.isSupportedFocusModeContinousVideo())
    {
      autoFocus = new SensorAutoFocus(camera, context);
    }else
    {
      autoFocus = new NativeAutoFocus(camera);
    }
  }


  public synchronized void requestPreviewFrame(Camera.PreviewCallback callback)
  {
    if(camera != null)
    {
      // The same single buffer is queued again on each call, so one frame is delivered per
      // request.
      buffer = getPreviewBuffer();
      camera.addCallbackBuffer(buffer);
      camera.setPreviewCallbackWithBuffer(callback);
    }

  }

  private byte[] getPreviewBuffer()
  {
    if(buffer == null || buffer.length == 0)
    {
      // Bytes needed = width * height * bits per pixel / 8; for 640x480 NV21 at 12 bits this gives
      // 307200 * 12 / 8 = 460800.
      int bufferSize = configuration.getCameraResolution().x * configuration.getCameraResolution().y;
      bufferSize = ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) * bufferSize;
      buffer = new byte[bufferSize/8];

    }
    return buffer;
  }

  public  Point getCameraResolution()
  {
    return configuration.getCameraResolution();
  }
}
