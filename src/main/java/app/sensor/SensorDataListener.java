/*
 * Throttles sensor events and passes them, with the screen rotation in degrees, to a SensorSetter.
 * An event arriving less than minInterval milliseconds after the last accepted one is dropped.
 * Otherwise the display rotation is turned into degrees and the event values are reshaped by
 * sensor type: three values for magnetic field and gyroscope, negated for gravity and linear
 * acceleration, and a quaternion plus orientation angles for the rotation vector. The three
 * scratch arrays are reused across events.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;

import com.swmansion.reanimated.nativeProxy.SensorSetter;

public class SensorDataListener implements SensorEventListener {
    private SensorSetter setter;
    /**
     * Starts at construction time, so events in the first minInterval milliseconds after creation
     * are dropped.
     */
    private double lastUpdateTime = System.currentTimeMillis();
    private final double minInterval;
    private final Display display;
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    private float[] quaternion = new float[4];


    SensorDataListener(SensorSetter setter, double minInterval, Display display) {
        this.setter = setter;
        this.minInterval = minInterval;
        this.display = display;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double now = System.currentTimeMillis();
        // With minInterval 8, an event at 1005 ms after one accepted at 1000 ms is dropped, while
        // one at 1008 ms passes.
        if (now - this.lastUpdateTime < this.minInterval) {
            return;
        }
        int sensorType = event.sensor.getType();
        float[] data;
        // Updated before dispatch, so the throttle window counts from accepted events, not from
        // sent ones.
        this.lastUpdateTime = now;
        int rotation = this.display.getRotation();
        int orientation;
        // Surface rotation constants become 90, 180 or 270 degrees; any other value counts as 0.
        switch(rotation) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            default:
                orientation = 0;
        }

        switch (sensorType) {
            case Sensor.TYPE_MAGNETIC_FIELD:
            case Sensor.TYPE_GYROSCOPE:
                data = new float[]{ event.values[0], event.values[1], event.values[2] };
                this.setter.sensorSetter(data, orientation);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getQuaternionFromVector(this.quaternion, event.values);
                SensorManager.getRotationMatrixFromVector(this.rotationMatrix, event.values);
                SensorManager.getOrientation(this.rotationMatrix, this.orientation);
                // getQuaternionFromVector fills w, x, y, z and getOrientation fills azimuth,
                // pitch, roll. The result is x, z, minus y, w, then minus azimuth, minus pitch,
                // and roll.
                data = new float[]{
                        this.quaternion[1],
                        this.quaternion[3],
                        -this.quaternion[2],
                        this.quaternion[0],
                        -this.orientation[0],
                        -this.orientation[1],
                        this.orientation[2]
                };
                this.setter.sensorSetter(data, orientation);
                break;
            case Sensor.TYPE_GRAVITY:
            case Sensor.TYPE_LINEAR_ACCELERATION:
                // Gravity and linear acceleration are sent with every axis negated.
                data = new float[]{ -event.values[0], -event.values[1], -event.values[2] };
                this.setter.sensorSetter(data, orientation);
                break;
            default:
                // Any other sensor type throws from inside the sensor callback.
                throw new IllegalArgumentException("[Reanimated] Unknown sensor type.");
        }
    }
}
