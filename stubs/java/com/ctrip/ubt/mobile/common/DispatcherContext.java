// Stand-in for the UBT analytics SDK of the travel platform: the SDK's context and its settings
// for the device checks.
package com.ctrip.ubt.mobile.common;

import android.content.Context;

public class DispatcherContext {
    private static final DispatcherContext instance = new DispatcherContext();
    private static final int SENSOR_CHECK_SECONDS = 10;
    private volatile Context context;

    public static DispatcherContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** How long a sensor check runs, in seconds. */
    public int getSensorCheckTime() {
        return SENSOR_CHECK_SECONDS;
    }
}
