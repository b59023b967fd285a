/*
 * Receives the permission result for a camera request. It decides whether the bridge opens the
 * camera or the page gets the empty-photo-list reply.
 */
package hybrid;

import android.content.pm.PackageManager;

import com.ctrip.ctbeston.webview.WVJBWebViewClient;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class CameraPermissionCallback implements CTPermissionHelper.CTPermissionCallback {
    final CameraHandler handler;
    final Object data;
    final WVJBWebViewClient.ResponseCallback callback;

    CameraPermissionCallback(CameraHandler handler, Object data, WVJBWebViewClient.ResponseCallback callback) {
        this.handler = handler;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onPermissionCallback(String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
        // If either array is null or empty, the check is skipped and the camera still opens.
        // Otherwise one entry that is not granted is enough to send the empty photo list and stop.
        if (hasPermissions != null && hasPermissions.length > 0 && grantResults != null && grantResults.length > 0) {
            for (CTPermissionHelper.PermissionResult grantResult : grantResults) {
                if (grantResult.grantResult != PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onResponse(handler.bridge.emptyPhotoListJson());
                    }
                    return;
                }
            }
        }
        // The payload is passed on undecoded; pickCameraPhoto decodes it.
        handler.bridge.pickCameraPhoto(handler.activity, data, callback);
    }

    /**
     * A permission error takes no action here.
     */
    @Override
    public void onPermissionsError(String message, String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
    }
}
