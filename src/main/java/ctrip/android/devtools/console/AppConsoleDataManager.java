/*
 * A process-wide singleton. Once openUBTDataInspect installs a UBT data inspector, each reported
 * event is stored with its arrival time in a queue sized by MAX_DEV_CLIENT_DATA_COUNT, and the
 * whole queue goes to every registered listener. Nothing is recorded before that call.
 */
package ctrip.android.devtools.console;

import ctrip.android.devtools.console.model.UbtDataModel;
import ctrip.flipper.appconsole.DevClientDataQueue;
import ctrip.foundation.util.UBTLogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the newest UBT reports for the console once inspection is on, and tells the listeners
 * after each one.
 */
public class AppConsoleDataManager {
    /**
     * Passed to the queue as its capacity.
     */
    public static final int MAX_DEV_CLIENT_DATA_COUNT = 500;
    private static final AppConsoleDataManager INSTANCE = new AppConsoleDataManager();
    private final DevClientDataQueue<UbtDataModel> ubtLogDataQueue = new DevClientDataQueue<>(MAX_DEV_CLIENT_DATA_COUNT);
    /**
     * Copy-on-write lets a listener register or unregister while onReport is iterating, without a
     * concurrent modification error.
     */
    private final List<OnDevClientUBTLogDataUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static AppConsoleDataManager getInstance() {
        return INSTANCE;
    }

    public void openUBTDataInspect() {
        UBTLogUtil.setDataInspector(new UBTLogUtil.DataInspector() {
            @Override
            public void onReport(String topic, String key, java.util.Map<String, ?> data) {
                ubtLogDataQueue.add(new UbtDataModel(topic, key, data, System.currentTimeMillis()));
                // Listeners get the live queue, not a snapshot, on whichever thread made the
                // report.
                for (OnDevClientUBTLogDataUpdateListener listener : listeners) {
                    listener.onDataUpdate(ubtLogDataQueue);
                }
            }
        });
    }

    public DevClientDataQueue<UbtDataModel> getUbtLogDataQueue() {
        return ubtLogDataQueue;
    }

    /**
     * Listeners are not told of the clear; they see the emptied queue with the next report.
     */
    public void clearUbtLogDataQueue() {
        ubtLogDataQueue.clear();
    }

    public void registerUBTLogDataUpdateListener(OnDevClientUBTLogDataUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterUBTLogDataUpdateListener(OnDevClientUBTLogDataUpdateListener listener) {
        listeners.remove(listener);
    }

    public interface OnDevClientUBTLogDataUpdateListener {
        void onDataUpdate(DevClientDataQueue<UbtDataModel> queue);
    }
}
