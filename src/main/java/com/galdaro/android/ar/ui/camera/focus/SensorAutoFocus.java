package com.galdaro.android.ar.ui.camera.focus;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Asks for a focus when the accelerometer shows a strong movement followed by a calmer reading.
 */
public class SensorAutoFocus extends AutoFocus
{
	private final static int LAPSE_MILISECONDS= 100;
	private final static float TRESHOLD = 20f; //It's the nominal value than the speed needs to have to do autofocus

	private float last_x, last_y, last_z, x, y, z;
	float currentSpeed = 0;
	private long lastUpdate;
	private SensorManager mySensorManager ;
	private SensorEventListener listenerAccelerometer;
	private Sensor sensorAccelerometer;



	public SensorAutoFocus(Camera camera, Context context)
	{
		super(camera);
		mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorAccelerometer = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		//Creamos la instancia sobre la interfaz SensorEventListener
		listenerAccelerometer = new SensorEventListener() {
			// Metodo Override obligatorio y no hara nada.
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}

			public void onSensorChanged(SensorEvent event) {
				long curTime = System.currentTimeMillis();

					// Readings less than 100 ms apart are skipped; lastUpdate starts at 0, so the
					// first reading always passes.
					if ((curTime - lastUpdate) > LAPSE_MILISECONDS) {
						//Obtenemos el valor de los ejes en un array
						float[] values = event.values;

						long diffTime = (curTime - lastUpdate);
						lastUpdate = curTime;
						x = values[0];
						y = values[1];
						z = values[2];
						//Formula para calcular la velocidad sobre los 3 ejes.
						float speed = Math.abs(x + y + z - last_x - last_y - last_z)/ diffTime * 10000;
						//Si la velocidad alcanza el umbral entonces hay muchas
						//posibilidades de que se meneo el dispositivo con fuerza.
						if (speed >= TRESHOLD) {
							currentSpeed = speed;
						}else
						//Si solo se movio el celular 1 vez y queda estatico entonces hacemos un autofocus para enfocar lo avistado
						if (currentSpeed >= TRESHOLD) {
							autoFocus();
							currentSpeed = speed;
						}
						//Para dar lugar a la siguiente entrada del sensor
						last_x = x;
						last_y = y;
						last_z = z;
					}
			}
		};
	}

	@Override
	public void startAutoFocus()
	{
		// Each start must be matched by stopAutoFocus, or the listener stays registered.
		mySensorManager.registerListener(listenerAccelerometer, sensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void stopAutoFocus()
	{
		mySensorManager.unregisterListener(listenerAccelerometer, sensorAccelerometer);
	}
}
