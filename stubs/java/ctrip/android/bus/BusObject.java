// Stand-in for the travel platform's bus library: the base of every "host/action" endpoint that
// ctrip.android.bus.Bus dispatches to.
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {
    private final String host;
    private boolean bundleCreated;

    public interface AsyncCallResultListener {
        void asyncCallResult(String result, Object... data);
    }

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public abstract Object doDataJob(Context context, String bizName, Object... param);

    public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener resultListener, Object... param) {
    }

    public Object doURLJob(Context context, String url) {
        return null;
    }

    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener resultListener) {
    }

    /** Called once, when the object is first registered. */
    public void onBundleCreate() {
    }

    /** Marks the object created (at its first registration) and runs onBundleCreate once. */
    public void troogleBundleCreated() {
        if (!bundleCreated) {
            bundleCreated = true;
            onBundleCreate();
        }
    }
}
