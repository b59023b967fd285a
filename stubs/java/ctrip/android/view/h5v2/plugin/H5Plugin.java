// Stand-in for the platform Hybrid container's plugin base: a plugin is added to the page's
// WebView under its TAG and answers a call through callBackToH5 (the platform's Hybrid library,
// not rebuilt).
package ctrip.android.view.h5v2.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.util.LogUtil;

public class H5Plugin {
    public String TAG = "H5Plugin";
    public H5Fragment h5Fragment;
    public Context mContext;
    public Activity parentActivity;
    public Activity h5Activity;
    protected H5WebView mWebView;
    /** Posts a plugin's answers back onto the main thread. */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /** The name a page reaches this plugin by: the TAG field of the plugin's own class. */
    public String getPluginName() {
        try {
            return (String) getClass().getField("TAG").get(this);
        } catch (Exception e) {
            return TAG;
        }
    }

    public void init(H5WebView webView, H5Fragment fragment, Context context) {
        this.mWebView = webView;
        this.h5Fragment = fragment;
        this.mContext = context;
        this.parentActivity = context instanceof Activity ? (Activity) context : null;
        this.h5Activity = parentActivity;
    }

    public void clear() {
        mWebView = null;
    }

    public void writeLog(String params) {
        LogUtil.d(getPluginName(), params);
    }

    public void callBackToH5(String callbackTagName, Object result) {
        callBackToH5(callbackTagName, null, result);
    }

    public void callBackToH5(String callbackTagName, String errorMessage, Object result) {
        if (mWebView != null) {
            mWebView.callBackToH5(callbackTagName, errorMessage, result);
        }
    }
}
