// Stand-in for the platform's UI-watch (page display monitor): holds the app's extra-info
// provider, read when a report is written.
package com.ctrip.apm.uiwatch;

import java.util.Map;

public class WatchManager {
    private static final WatchManager INSTANCE = new WatchManager();
    private volatile WatchExtraProvider extraProvider;

    public static WatchManager getInstance() {
        return INSTANCE;
    }

    public void setExtraProvider(WatchExtraProvider provider) {
        this.extraProvider = provider;
    }

    /** The extra fields to report, or null when the app turned them off. */
    Map<String, String> extraInfo() {
        WatchExtraProvider provider = extraProvider;
        return provider == null || !provider.isEnabled() ? null : provider.getExtraInfo();
    }
}
