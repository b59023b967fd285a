/*
 * Receives the storage permission result for a download request. A granted result passes the
 * original payload and callback to the bridge's handleDownload. A denial or a permission error
 * answers the page through answerFailed instead.
 */
package hybrid;

import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.ctrip.ctbeston.webview.DownloadResult;
import com.ctrip.ctbeston.webview.WVJBWebViewClient;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class DownloadPermissionCallback implements CTPermissionHelper.CTPermissionCallback {
    final DownloadHandler handler;
    final Object data;
    final WVJBWebViewClient.ResponseCallback callback;

    DownloadPermissionCallback(DownloadHandler handler, Object data, WVJBWebViewClient.ResponseCallback callback) {
        this.handler = handler;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onPermissionCallback(String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
        // Null or empty result arrays skip the denial check, and the download still starts.
        // Otherwise the first entry that is not granted ends the loop with a failure reply.
        if (hasPermissions != null && hasPermissions.length > 0 && grantResults != null && grantResults.length > 0) {
            for (CTPermissionHelper.PermissionResult grantResult : grantResults) {
                if (grantResult.grantResult != PackageManager.PERMISSION_GRANTED) {
                    answerFailed();
                    return;
                }
            }
        }
        handler.bridge.handleDownload(handler.activity, data, callback);
    }

    @Override
    public void onPermissionsError(String message, String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
        // A permission error also gets the failure reply, unlike on the camera and album paths.
        answerFailed();
    }

    /** Answers the page as a failed download does: errorCode 1 in plain JSON. */
    private void answerFailed() {
        // Without a callback the failure is not reported anywhere.
        if (callback != null) {
            DownloadResult result = new DownloadResult();
            result.setErrorCode(1);
            // This reply is sent with onResult, where the other replies use onResponse.
            callback.onResult(JSON.toJSONString(result));
        }
    }
}
