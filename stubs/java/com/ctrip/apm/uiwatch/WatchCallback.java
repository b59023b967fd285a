// Stand-in for the platform's UI-watch (page display monitor): told when a watched page starts
// being checked and when its display time is known.
package com.ctrip.apm.uiwatch;

public interface WatchCallback {
    void startCheck();

    void callback(WatchEntry entry);
}
