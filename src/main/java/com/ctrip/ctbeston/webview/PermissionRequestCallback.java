/*
 * Passes the permission helper's result back to the requesting task's callback. On a normal result
 * it ignores the reported arrays and re-checks the first requested permission against the task's
 * activity. On an error it reports denial.
 */
package com.ctrip.ctbeston.webview;

import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class PermissionRequestCallback implements CTPermissionHelper.CTPermissionCallback {
    private final PermissionRequestTask task;
    private final String[] permissions;

    PermissionRequestCallback(PermissionRequestTask task, String[] permissions) {
        this.task = task;
        this.permissions = permissions;
    }

    @Override
    public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
        // Only permissions[0] is checked, so with several permissions the outcome reflects just
        // the first one.
        task.callback.onRequestPermissionCallback(PermissionChecker.checkSelfPermission(task.activity, permissions[0]) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onPermissionsError(String errorCode, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
        task.callback.onRequestPermissionCallback(false);

    }
}
