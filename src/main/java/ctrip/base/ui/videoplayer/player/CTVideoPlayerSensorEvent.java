/*
 * Turns accelerometer readings into onHorizontal and onPortrait calls on one
 * ScreenOrientationListener. registerSensorEventListener starts the readings and
 * unregisterSensorEventListener stops them. The listener is read on each reading, so it can be set
 * before or after registering. Readings between the two clear postures are ignored, and a posture
 * that was already reported is not reported again.
 */
package ctrip.base.ui.videoplayer.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells the host when the device is turned on its side or back upright, from the accelerometer.
 */
public class CTVideoPlayerSensorEvent implements SensorEventListener {

    public interface ScreenOrientationListener {
        void onHorizontal();

        void onPortrait();
    }

    private SensorManager sensorManager;
    private ScreenOrientationListener listener;
    /**
     * Boxed so that it is null until the first clear reading, which is therefore always reported.
     * Unregistering does not clear it, so after registering again the first reading in the same
     * posture stays silent.
     */
    private Boolean horizontal;

    public void registerSensorEventListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // On a device without an accelerometer nothing is registered and no callbacks ever
            // come.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unregisterSensorEventListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Clearing the manager makes a second unregister a no-op.
            sensorManager = null;
        }
    }

    public void setScreenOrientationListener(ScreenOrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Values are in m/s² along the device's x axis (short side) and y axis (long side); when
        // the device is held upright, gravity of about 9.8 lies along y.
        float x = event.values[0];
        float y = event.values[1];
        // Only a clear tilt (gravity mostly along one axis) turns the screen.
        boolean nowHorizontal;
        // Example: x=9.5, y=0.8 is horizontal; x=0.5, y=9.6 is portrait; x=6, y=6 (a diagonal
        // tilt) matches neither and is dropped. Because abs is used, both landscape directions
        // count as horizontal and upside down counts as portrait.
        if (Math.abs(x) > 7 && Math.abs(y) < 3) {
            nowHorizontal = true;
        } else if (Math.abs(y) > 7 && Math.abs(x) < 3) {
            nowHorizontal = false;
        } else {
            return;
        }
        if (horizontal != null && horizontal == nowHorizontal) {
            return;
        }
        horizontal = nowHorizontal;
        // The state is updated even when there is no listener, so a listener set later hears only
        // the next change.
        if (listener != null) {
            if (nowHorizontal) {
                listener.onHorizontal();
            } else {
                listener.onPortrait();
            }
        }
    }

    /**
     * Required by SensorEventListener; changes in accuracy do not affect the posture logic.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
