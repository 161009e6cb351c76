/*
 * Checks which focus behaviour CameraManager sets up when its preview starts, using Robolectric's
 * shadow camera and sensor manager. setUp registers an accelerometer so that a sensor listener has
 * something to attach to, and reading() pushes one accelerometer event to every registered
 * listener. The first test expects a continuous-video camera to request autofocus only after a
 * large change between readings is followed by a still reading, and expects stopPreview to
 * unregister the listener. The second expects the back camera of two to be opened with no listener
 * at all.
 */
package com.galdaro.android.ar.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/** The focus strategy CameraManager starts with the preview. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerFocusTest {

  private Context context;
  private SensorManager sensorManager;
  private Sensor accelerometer;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    // Adding the sensor to the shadow manager is what lets code that asks the sensor manager for
    // an accelerometer find one.
    accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensorManager).addSensor(accelerometer);
  }

  @After
  public void tearDown() {
    // ShadowCamera keeps camera info in static state, so the ids added by the second test would
    // otherwise carry over into later tests.
    ShadowCamera.clearCameraInfo();
  }

  // SensorAutoFocus reads the wall clock and skips readings less than 100 ms apart.
  private void reading(float x, float y, float z) throws InterruptedException {
    // A real sleep, not a looper advance, because only real time moves the wall clock; 150 ms
    // clears the 100 ms gap with 50 ms to spare, so no reading is dropped.
    Thread.sleep(150);
    shadowOf(sensorManager).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
  }

  @Test
  public void continuousVideoCameraFocusesAfterStrongMovementThenCalm() throws Exception {
    Camera camera = Camera.open();
    // Continuous video is the only supported mode, so it is the only mode the manager can pick.
    shadowOf(camera.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    CameraManager manager = new CameraManager(context);
    // The camera a failed earlier open left behind is the one openDriver uses.
    Field field = CameraManager.class.getDeclaredField("camera");
    field.setAccessible(true);
    // Sets a private field by reflection, so renaming that field makes the test fail at run time
    // rather than at compile time.
    field.set(manager, camera);
    manager.openDriver(null);
    manager.startPreview();
    assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera.getParameters().getFocusMode());

    // The first reading is the baseline; the jump to x = 30 is the strong movement and must not
    // focus yet; the repeated x = 30 reading shows no change, and that calm reading is the one
    // that triggers autofocus.
    reading(0f, 0f, 0f);
    reading(30f, 0f, 0f);
    assertFalse(shadowOf(camera).hasRequestedAutoFocus());
    reading(30f, 0f, 0f);
    assertTrue(shadowOf(camera).hasRequestedAutoFocus());

    manager.stopPreview();
    assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
  }

  @Test
  public void otherCameraLeavesFocusToItself() throws Exception {
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    // The front camera is id 0 and the back camera is id 1, so expecting id 1 shows that the
    // manager picks by facing rather than taking the first id.
    ShadowCamera.addCameraInfo(0, front);
    ShadowCamera.addCameraInfo(1, back);
    CameraManager manager = new CameraManager(context);
    manager.openDriver(null);
    manager.startPreview();

    assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    manager.closeDriver();
  }
}
