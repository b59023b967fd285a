// Stand-in for the travel platform's base-business library: CtripEventCenter delivers named
// events with a JSON body to the callbacks registered for that name, per subscriber.
package ctrip.android.basebusiness.eventbus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CtripEventCenter {

    public interface OnInvokeResponseCallback {
        void invokeResponseCallback(String eventName, JSONObject data);
    }

    private static final CtripEventCenter INSTANCE = new CtripEventCenter();

    /** Event name to (subscriber to callback). */
    private final Map<String, Map<Object, OnInvokeResponseCallback>> callbacks = new LinkedHashMap<>();

    public static CtripEventCenter getInstance() {
        return INSTANCE;
    }

    /** A new registration of the same subscriber for the same name replaces the old one. */
    public synchronized boolean register(Object subscriber, String eventName, OnInvokeResponseCallback callback) {
        if (subscriber == null || eventName == null || callback == null) {
            return false;
        }
        Map<Object, OnInvokeResponseCallback> map = callbacks.get(eventName);
        if (map == null) {
            map = new LinkedHashMap<>();
            callbacks.put(eventName, map);
        }
        map.put(subscriber, callback);
        return true;
    }

    public synchronized void unregister(Object subscriber, String eventName) {
        Map<Object, OnInvokeResponseCallback> map = callbacks.get(eventName);
        if (map != null) {
            map.remove(subscriber);
            if (map.isEmpty()) {
                callbacks.remove(eventName);
            }
        }
    }

    public synchronized void unregisterAll(Object subscriber) {
        for (String name : new ArrayList<>(callbacks.keySet())) {
            unregister(subscriber, name);
        }
    }

    /** Calls every callback registered for the name, on the caller's thread. */
    public void sendMessage(String eventName, JSONObject data) {
        List<OnInvokeResponseCallback> targets;
        synchronized (this) {
            Map<Object, OnInvokeResponseCallback> map = callbacks.get(eventName);
            if (map == null) {
                return;
            }
            targets = new ArrayList<>(map.values());
        }
        for (OnInvokeResponseCallback callback : targets) {
            callback.invokeResponseCallback(eventName, data);
        }
    }
}
