/*
 * Listens to the accelerometer and calls the shake callback when the acceleration vector changes
 * by more than 14 m/s² between two readings at most 200 ms apart. The constructor registers
 * through start(); stop() unregisters, and start() can register again.
 */
package com.selmezo.eat.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：加速度在短时间内变化足够大即为一次摇动
 */
public class ShakeListener implements SensorEventListener {
	// 两次采样间加速度变化的阈值 (m/s²)
	private static final float SHAKE_THRESHOLD = 14f;
	// 两次采样的最大间隔 (毫秒)，超过则只记录不比较
	private static final long MAX_INTERVAL = 200;

	private Context mContext;
	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	private float mLastX, mLastY, mLastZ;
	private long mLastTime;

	public ShakeListener(Context context) {
		mContext = context;
		start();
	}

	/**
	 * 开始监听
	 */
	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered, so no shake is ever reported.
		if (sensor != null) {
			// Resetting the time makes the first reading after each start only a baseline.
			mLastTime = 0;
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - mLastX;
		float dy = y - mLastY;
		float dz = z - mLastZ;
		// Checked before the previous reading is overwritten. For example, (0, 0, 9.8) then (10,
		// 5, 0) 100 ms later gives a change of about 14.9, above the threshold.
		boolean inTime = mLastTime > 0 && now - mLastTime <= MAX_INTERVAL;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		mLastTime = now;
		if (inTime && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇动回调
	 */
	public interface OnShakeListener {
		void onShake();
	}
}
