/*
 * Stand-in for the platform's older Hybrid container's plugin base (the platform's Hybrid library,
 * not rebuilt). The app's pages run in the newer container (ctrip.android.view.h5v2), so no page
 * is attached here: an answer is only written to the log.
 */
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ctrip.foundation.util.LogUtil;

public class H5Plugin {
    public String TAG = "H5Plugin";
    public Activity h5Activity;
    /** Posts a plugin's answers back onto the main thread. */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public void callBackToH5(String callbackTagName, Object result) {
        LogUtil.d(TAG, callbackTagName + ": " + result);
    }
}
