package ctrip.android.imlib.sdk.manager;

import android.content.Context;

/**
 * Base of the SDK's managers: each keeps the application context and can be started and reset.
 */
public abstract class IMManager {
    protected Context ctx;

    public void onStartIMManager(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        this.ctx = context;
    }

    public abstract void doOnStart();

    public abstract void reset();
}
