/*
 * Keeps one process-wide hub that networking code calls with each finished HTTP exchange. While
 * enabled, record builds a NetworkClientData and adds it to a queue created with capacity
 * MAX_NETWORK_DATA_COUNT. It then hands that queue to every registered listener on the calling
 * thread. The volatile flag and the copy-on-write list let other threads toggle the hub or change
 * listeners while record runs.
 */
package network;

import ctrip.flipper.appconsole.DevClientDataQueue;
import ctrip.flipper.appconsole.NetworkClientData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the app's HTTP exchanges for the dev console while it is enabled, keeping the newest
 * MAX_NETWORK_DATA_COUNT, and tells the listeners after each one.
 */
public class ConsoleHub {
    public static final int MAX_NETWORK_DATA_COUNT = 200;
    private static final ConsoleHub INSTANCE = new ConsoleHub();
    private final DevClientDataQueue<NetworkClientData> networkDataQueue = new DevClientDataQueue<>(MAX_NETWORK_DATA_COUNT);
    /**
     * Iteration works on a snapshot, so a listener may unregister itself inside onDataUpdate
     * without a ConcurrentModificationException.
     */
    private final List<DataUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a toggle made on one thread is seen by record on another.
     */
    private volatile boolean enabled;

    public static ConsoleHub instance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DevClientDataQueue<NetworkClientData> getNetworkDataQueue() {
        return networkDataQueue;
    }

    public void registerNetworkDataUpdateListener(DataUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterNetworkDataUpdateListener(DataUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps one exchange when the hub is enabled.
     */
    public void record(String url, String method, int statusCode, Map<String, String> requestHeaders, String responseBody) {
        // When disabled, nothing is built or stored and no listener is called.
        if (!enabled) {
            return;
        }
        NetworkClientData data = new NetworkClientData();
        data.url = url;
        data.method = method;
        data.statusCode = statusCode;
        // The stamp is the time record runs, not the time the request was sent.
        data.requestTime = System.currentTimeMillis();
        data.requestHeaders = new JSONArray();
        // A JSONException ends the header loop, and the exchange is still kept with the headers
        // added so far.
        try {
            // requestHeaders must not be null; each header becomes an object with name and value,
            // in the map's iteration order.
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                data.requestHeaders.put(new JSONObject().put("name", header.getKey()).put("value", header.getValue()));
            }
        } catch (JSONException ignored) {
        }
        data.responseBody = responseBody;
        networkDataQueue.add(data);
        for (DataUpdateListener listener : listeners) {
            // Listeners get the live queue, not a copy, so they see any later additions as well.
            listener.onDataUpdate(networkDataQueue);
        }
    }

    public interface DataUpdateListener {
        void onDataUpdate(DevClientDataQueue<NetworkClientData> queue);
    }
}
