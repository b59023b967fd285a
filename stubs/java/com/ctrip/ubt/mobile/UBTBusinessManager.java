// Stand-in for the UBT analytics SDK of the travel platform: tells listeners of page changes and
// writes the SDK's checks (sensors, client IP) to the log.
package com.ctrip.ubt.mobile;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UBTBusinessManager {
    private static final UBTBusinessManager instance = new UBTBusinessManager();
    private final List<IUBTExtraKeyDataListener> listeners = new CopyOnWriteArrayList<>();

    public interface IUBTExtraKeyDataListener {
        void onResult(String pageName, Map<String, String> extra);
    }

    public static UBTBusinessManager getInstance() {
        return instance;
    }

    public void addPageViewChangeListener(IUBTExtraKeyDataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePageViewChangeListener(IUBTExtraKeyDataListener listener) {
        listeners.remove(listener);
    }

    void notifyPageView(String pageName, Map<String, String> extra) {
        for (IUBTExtraKeyDataListener listener : listeners) {
            listener.onResult(pageName, extra == null ? new HashMap<String, String>() : extra);
        }
    }

    public void triggerSensorCheck(Map<String, String> sensorInfo) {
        Log.i("UBT", "sensorCheck " + sensorInfo);
    }

    public void triggerClientIPChangeAction(List<?> clientIps) {
        Log.i("UBT", "clientIPChange " + clientIps);
    }
}
