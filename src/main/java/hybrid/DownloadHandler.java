/*
 * Handles the download message by requesting external-storage read and write permission for the
 * activity. A DownloadPermissionCallback that holds the payload and callback then either starts
 * the bridge's download or answers the page with a failure.
 */
package hybrid;

import android.Manifest;
import android.app.Activity;

import com.ctrip.ctbeston.webview.WVJBWebViewClient;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class DownloadHandler implements WVJBWebViewClient.MessageHandler {
    final WebViewJsBridge bridge;
    final Activity activity;

    DownloadHandler(WebViewJsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
        String[] strings = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CTPermissionHelper.requestPermissions(activity, strings, true, new DownloadPermissionCallback(this, data, callback));
    }
}
