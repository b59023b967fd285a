/*
 * Answers the page's download message by requesting external-storage read and write permission,
 * then handing the data and callback to a DownloadPermissionCallback, which either routes the
 * request through MyWebViewClient.routeRequest or reports failure.
 */
package com.ctrip.ctbeston.webview;

import android.Manifest;
import android.app.Activity;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class DownloadHandler implements WVJBWebViewClient.MessageHandler {
    final MyWebViewClient webViewClient;
    final Activity activity;
    DownloadHandler(MyWebViewClient webViewClient, Activity activity) {
        this.webViewClient = webViewClient;
        this.activity = activity;
    }
    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
        String[] androidPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // handle returns at once; the answer comes later, from the callback.
        CTPermissionHelper.requestPermissions(activity,
                androidPermissions, true, new DownloadPermissionCallback(this, data, callback));


    }
}
