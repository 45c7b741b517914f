package com.jalbemex.babylog;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener of the main screen. When shaking is enabled in the settings, a jump of
 * the acceleration against the last reading opens the statistics on their "last events" page.
 */
class ShakeSensorListener implements SensorEventListener {
    // A change of more than twice the gravity between two readings counts as a shake.
    private static final float SHAKE_THRESHOLD = 2f * SensorManager.GRAVITY_EARTH;

    final ActivityMain activity;
    // Shakes count again from this time on, so one shake made of several readings opens the
    // screen only once.
    private long nextShake;

    ShakeSensorListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float dx = x - activity.lastX, dy = y - activity.lastY, dz = z - activity.lastZ;

        activity.lastX = x;
        activity.lastY = y;
        activity.lastZ = z;

        if (activity.settings.shakeEnabled && Math.sqrt(dx*dx + dy*dy + dz*dz) > SHAKE_THRESHOLD
                && SystemClock.elapsedRealtime() >= nextShake) {
            nextShake = SystemClock.elapsedRealtime() + 1000;

            // Same request code as the drawer's statistics, so a day picked there is shown on return.
            Intent intent = new Intent(activity, ActivityStats.class);
            intent.putExtra("ShakeIt", true);
            activity.startActivityForResult(intent, 117);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
