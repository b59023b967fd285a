/*
 * Receives the write-storage permission result for a save-image click and starts the download or
 * shows a "no permission" toast.
 */
package com.ctrip.ctbeston.webview;

import android.content.pm.PackageManager;
import android.widget.Toast;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class SaveImagePermissionCallback implements CTPermissionHelper.CTPermissionCallback {
    final SaveImageClickListener clickListener;

    SaveImagePermissionCallback(SaveImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
        boolean pass = false;
        if (permissions != null && permissions.length > 0
                && permissionResults != null && permissionResults.length > 0) {
            // One granted entry is enough. Break stops the loop after the first grant, so the file
            // is queued once even if several entries are granted.
            for (CTPermissionHelper.PermissionResult permissionResult : permissionResults) {
                if (permissionResult.grantResult == PackageManager.PERMISSION_GRANTED) {
                    H5DownloadUtil.downloadFile(clickListener.url, clickListener.context);
                    pass = true;
                    break;
                }
            }
        }
        // Covers null or empty arrays as well as all-denied results.
        if (!pass) {
            Toast.makeText(clickListener.context, "抱歉，无权限暂不支持此操作.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsError(String errorMsg, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
        // An error from the permission helper gets the same kind of message as a denial, and
        // nothing is downloaded.
        Toast.makeText(clickListener.context, "抱歉，无权限暂不支持此操作", Toast.LENGTH_SHORT).show();
    }
}
