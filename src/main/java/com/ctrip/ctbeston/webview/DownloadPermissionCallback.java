/*
 * Carries one download request through the storage-permission result. When every returned result
 * is granted, or when the result arrays are null or empty, it passes the saved data and callback
 * to the handler's MyWebViewClient.routeRequest. A denial or a permission error answers the page
 * with failure instead.
 */
package com.ctrip.ctbeston.webview;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;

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
    public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
        if (strings == null || strings.length <= 0
                || permissionResults == null || permissionResults.length <= 0) {
            //access fail or set is close
        } else {
            for (CTPermissionHelper.PermissionResult permissionResult : permissionResults) {
                // One denied entry is enough to stop; the remaining results are not checked.
                if (permissionResult.grantResult != PermissionChecker.PERMISSION_GRANTED) {
                    answerFailed();
                    return;
                }
            }
        }
        handler.webViewClient.routeRequest(handler.activity, data, callback);
    }

    @Override
    public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
        // A permission error never reaches routeRequest.
        answerFailed();
    }

    /** Answers the page as a failed download does: errorCode 1 in plain JSON. */
    private void answerFailed() {
        // With a null callback the failure is silent.
        if (callback != null) {
            DownloadResult result = new DownloadResult();
            result.setErrorCode(1);
            callback.onResult(JSON.toJSONString(result));
        }
    }
}
