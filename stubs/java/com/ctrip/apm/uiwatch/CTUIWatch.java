// Stand-in for the platform's UI-watch (page display monitor): one entry per watched activity (the
// platform's APM library, not rebuilt).
package com.ctrip.apm.uiwatch;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CTUIWatch {
    private static final CTUIWatch INSTANCE = new CTUIWatch();
    private final Map<Activity, WatchEntry> entries = new WeakHashMap<>();
    private final Map<Activity, Boolean> disabled = new WeakHashMap<>();
    private boolean watchOpen;

    public static CTUIWatch getInstance() {
        return INSTANCE;
    }

    public synchronized WatchEntry getWatchEntry(Activity activity) {
        WatchEntry entry = entries.get(activity);
        if (entry == null && activity != null) {
            entry = new WatchEntry();
            entries.put(activity, entry);
        }
        return entry;
    }

    /** Watching runs once the app turned it on; nothing turns it on in this stand-in's default state. */
    public boolean isWatchOpen() {
        return watchOpen;
    }

    public synchronized void enableWatch(Activity activity, boolean enable) {
        disabled.put(activity, !enable);
    }

    public synchronized void startWatch(Activity activity, boolean enable, int type, float left, float top,
                                        String pageId, JSONObject extra) {
        disabled.put(activity, !enable);
        entries.remove(activity);
    }

    public JSONObject getH5Options(Activity activity) {
        return new JSONObject();
    }

    public List<String> getTextWordBlackList() {
        return new ArrayList<>();
    }
}
