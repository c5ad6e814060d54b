/*
 * Detects a shake from accelerometer readings, registering itself as soon as it is constructed. It
 * takes at most one sample per 50 ms and measures how far the reading moved since the last sample.
 * Each sample at or above the threshold counts once, and the listener is called on the seventh
 * count.
 */
package com.baidu.platform.floatview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
	private Context context;
	SensorManager sensorManager;
	private Sensor sensor;
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	private int threshold = 3000;
	private int interval = 50;
	private int shakeCount;
	private ShakeListener listener;
	
	public ShakeDetector(Context context, ShakeListener l) {
		this.context = context;
		listener = l;
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - lastTime;
		// lastTime starts at 0, so the first event always passes this check.
		if (timeInterval < interval) return;
		lastTime = currentTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first sample is compared against starting values of 0, so gravity alone can count as
		// a strong move.
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The fixed interval is used, not the real elapsed time, so speed is the change magnitude
		// times 200. A threshold of 3000 needs a change of at least 15; for example, dx=12, dy=9,
		// dz=0 gives 15 × 200 = 3000.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= threshold) {
			shakeCount ++;
			// Weak samples never reset the count, so the seven strong samples need not be
			// consecutive.
			if (shakeCount == 7) {
				if (listener != null)
					listener.onShake();
				shakeCount = 0;
			}
		}
	}
}
