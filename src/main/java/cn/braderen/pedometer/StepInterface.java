/*
 * Keeps a running total of steps walked in the pedometer SharedPreferences. startStep registers
 * one listener per application on the step-counter sensor. The sensor's readings count from boot,
 * so each reading adds its difference from the previous stored reading to the total. Both the
 * previous reading and the total live in preferences, so the count carries on across restarts of
 * the app.
 */
package cn.braderen.pedometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 记步：监听计步传感器（开机以来的步数），把走过的步数累加到 SharedPreferences 中的总步数。
 */
public class StepInterface implements SensorEventListener {
    private static final String TAG = "StepInterface";
    private static final String PREFS = "pedometer";
    private static final String TOTAL = "total_steps";
    private static final String LAST = "last_reading";

    /** 已注册的监听，每个应用只注册一次 */
    private static StepInterface sListener;

    private final Context mAppContext;
    private final SharedPreferences mPrefs;

    private StepInterface(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void startStep(Context context) {
        Context app = context.getApplicationContext();
        // A second call with the same application context returns here, so two listeners never
        // count the same reading twice.
        if (sListener != null && sListener.mAppContext == app) {
            return;
        }
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // On devices without a step counter no listener is registered, and the stored total never
        // changes.
        if (counter == null) {
            Log.w(TAG, "没有计步传感器");
            return;
        }
        sListener = new StepInterface(app);
        sensorManager.registerListener(sListener, counter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long reading = (long) event.values[0];
        SharedPreferences.Editor editor = mPrefs.edit();
        // 第一次读数只作为基数；读数比上次小说明手机重启过，读数本身就是新走的步数
        if (mPrefs.contains(LAST)) {
            long last = mPrefs.getLong(LAST, 0);
            // For example, last 100 and reading 112 add 12; last 112 and reading 3 after a reboot
            // add 3.
            editor.putLong(TOTAL, mPrefs.getLong(TOTAL, 0) + (reading < last ? reading : reading - last));
        }
        editor.putLong(LAST, reading).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
