/*
 * Binds one sensor type to a SensorDataListener. The constructor reads the default display and the
 * SensorManager from the context, and turns an interval of -1 into 8 ms for both the listener's
 * throttle and the sampling period. register finds the default sensor through SensorManagerProxy
 * and registers the listener with the interval converted to microseconds. unregister removes it
 * again.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.swmansion.reanimated.nativeProxy.SensorSetter;
import com.swmansion.reanimated.sensor.ReanimatedSensorType;

import java.lang.ref.WeakReference;

public class SensorSubscription {
    SensorDataListener listener;
    SensorManager sensorManager;
    Sensor sensor;

    ReanimatedSensorType sensorType;
    int interval;

    SensorSubscription(WeakReference<ReactApplicationContext> context,
                       ReanimatedSensorType sensorType,
                       int interval,
                       SensorSetter setter) {
        // The context reference is dereferenced without a check, so the React context must still
        // be alive when a subscription is built.
        Display display = ((WindowManager) context.get().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        // -1 becomes 8 ms, the same value stored in interval below, so the throttle and the
        // sampling period match.
        this.listener = new SensorDataListener(setter, interval == -1 ? 8 : interval, display);
        this.sensorManager = (SensorManager) context.get().getSystemService(Context.SENSOR_SERVICE);
        this.sensorType = sensorType;
        if (interval == -1) {
            this.interval = 8;
        } else {
            this.interval = interval;
        }

    }

    void unregister() {
        // Relies on sensor having been set by a successful register, which is the only kind of
        // subscription SensorRegistry keeps.
        this.sensorManager.unregisterListener(this.listener, this.sensor);
    }

    boolean register() {

        Sensor sensor = SensorManagerProxy.proxyGetDefaultSensor(this.sensorManager, this.sensorType.getType());

        this.sensor = sensor;
        if (sensor != null) {
            // The interval is in milliseconds and registerListener expects microseconds, so 8
            // becomes 8000. Success here depends only on finding the sensor; the boolean from
            // registerListener is not checked.
            SensorManagerProxy.proxyRegisterListener(this.sensorManager, this.listener, sensor, this.interval * 1000);
            return true;
        }
        return false;
    }
}
