/*
 * Handles the callCamera message by first requesting camera and external-storage write permission
 * for the activity. A CameraPermissionCallback receives the result and carries the original
 * payload and response callback on to the bridge's camera picker.
 */
package hybrid;

import android.Manifest;
import android.app.Activity;

import com.ctrip.ctbeston.webview.WVJBWebViewClient;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class CameraHandler implements WVJBWebViewClient.MessageHandler {
    final WebViewJsBridge bridge;
    final Activity activity;

    CameraHandler(WebViewJsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
        String[] strings = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CTPermissionHelper.requestPermissions(activity, strings, true, new CameraPermissionCallback(this, data, callback));
    }
}
