// Stand-in for the UBT analytics SDK of the travel platform: the SDK's start state (debug mode,
// whether the last run crashed).
package com.ctrip.ubt.mobile;

import android.util.Log;

public class UBTInitiator {
    private static final UBTInitiator instance = new UBTInitiator();
    private volatile boolean debugMode;
    private volatile boolean crashFlag;

    public static UBTInitiator getInstance() {
        return instance;
    }

    public void setUBTDebugMode(boolean debug) {
        debugMode = debug;
        Log.i("UBT", "debugMode " + debug);
    }

    /** Whether the last run ended in a crash; this stand-in records none. */
    public boolean getCrashFlag() {
        return crashFlag;
    }
}
