// Stand-in for the platform's UI-watch (page display monitor): one entry per watched activity (the
// platform's APM library, not rebuilt).
package com.ctrip.apm.uiwatch;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class CTUIWatch {
    private static final CTUIWatch INSTANCE = new CTUIWatch();
    private final Map<Activity, WatchEntry> entries = new WeakHashMap<>();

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
}
