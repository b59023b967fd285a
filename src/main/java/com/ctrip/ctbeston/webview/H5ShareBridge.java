/*
 * A JavaScript bridge object that lets a page in the WebView start a custom share or open a URL in
 * an external browser. It holds the hosting activity and WebView, and both are used when a call
 * from the page arrives.
 */
package com.ctrip.ctbeston.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import media.ShareRequest;
import media.ShareHelper;

public class H5ShareBridge {
    private Activity activity;
    private WebView webView;

    public H5ShareBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Called by page script on a WebView background thread, so the share work is posted to the UI
     * thread. A payload that cannot be parsed is dropped silently by the catch.
     */
    @JavascriptInterface
    public void callCustomShare(String shareString) {
        try {
            ShareRequest params = new ShareRequest(shareString);
            final JSONObject dataJson = params.getRoot();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    JSONArray dataListJson = dataJson.optJSONArray("dataList");
                    String businessCode = dataJson.optString("businessCode", "");

                    JSONObject metaJson = params.getRoot().optJSONObject("meta");
                    // If the optional meta object is absent, or lacks the flag, result toasts stay
                    // enabled (false).
                    boolean isDisableShareResultToast = metaJson != null ? metaJson.optBoolean("isDisableShareResultToast") : false;

                    ShareHelper.shareCustom(activity, dataListJson, businessCode, isDisableShareResultToast, params.getShareUrl());
                }
            });
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void openInBrowser(String url) {
        H5ActionUtils.openUrlInBrowser(activity, url);
    }
}
