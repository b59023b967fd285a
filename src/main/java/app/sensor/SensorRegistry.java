/*
 * Hands out integer ids for sensor subscriptions. Ids start at 0 and advance only when a
 * subscription registers successfully. A failed registration returns -1 and stores nothing.
 * unregister detaches the subscription and forgets its id.
 */
package app.sensor;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.swmansion.reanimated.nativeProxy.SensorSetter;
import com.swmansion.reanimated.sensor.ReanimatedSensorType;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SensorRegistry {
    private final HashMap<Integer, SensorSubscription> sensors;
    private final WeakReference<ReactApplicationContext> context;
    private int nextId = 0;

    public SensorRegistry(WeakReference<ReactApplicationContext> context) {
        this.sensors = new HashMap<>();
        this.context = context;
    }

    public int register(
            ReanimatedSensorType sensorType,
            int interval,
            SensorSetter setter) {
        SensorSubscription subscription = new SensorSubscription(this.context, sensorType, interval, setter);
        if(subscription.register()) {
            int currentId = this.nextId;
            this.nextId++;
            // Only subscriptions whose register returned true are stored, so every stored entry
            // has a sensor set.
            this.sensors.put(currentId, subscription);
            return currentId;
        } else {
            // After ids 0 and 1 have been issued, a failure returns -1 and the next success still
            // gets 2.
            return -1;
        }
    }

    public void unregister(int sensorId) {
        SensorSubscription sensor = this.sensors.get(sensorId);
        if (sensor != null) {
            sensor.unregister();
            this.sensors.remove(sensorId);
        } else {
            // An unknown or already removed id is only logged; nothing is thrown.
            Log.e("Reanimated", "Tried to unregister nonexistent sensor");
        }
    }
}
