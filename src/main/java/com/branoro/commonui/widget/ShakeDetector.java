/*
 * Turns accelerometer readings into shake callbacks. start registers for the default accelerometer
 * at game rate. Each reading that arrives at least UPDATE_INTERVAL ms after the last accepted one
 * is compared with that one, and a large enough change notifies the listener. stop unregisters;
 * destroy also drops the manager and the listener, after which start does nothing.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device: an accelerometer change faster than the threshold, at most once
 * per interval.
 */
public class ShakeDetector implements SensorEventListener {

    private static final int SPEED_THRESHOLD = 2000;
    private static final int UPDATE_INTERVAL = 100;

    private SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private long mLastUpdateTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    public ShakeDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    public void start() {
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void destroy() {
        stop();
        mSensorManager = null;
        mOnShakeListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - mLastUpdateTime;
        // Readings less than 100 ms after the last accepted one are dropped and leave the stored
        // values unchanged.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        mLastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - mLastX;
        float dy = y - mLastY;
        float dz = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // The change per millisecond is scaled by 10000. For example, dx=15, dy=20, dz=0 gives 25;
        // over 100 ms that is 2500, which passes the 2000 threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && mOnShakeListener != null) {
            mOnShakeListener.OnShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void OnShake();
    }
}
