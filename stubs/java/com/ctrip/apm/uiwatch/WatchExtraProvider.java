// Stand-in for the platform's UI-watch (page display monitor): extra fields the app adds to each
// report, when it turns them on.
package com.ctrip.apm.uiwatch;

import java.util.concurrent.ConcurrentHashMap;

public interface WatchExtraProvider {
    ConcurrentHashMap<String, String> getExtraInfo();

    boolean isEnabled();
}
