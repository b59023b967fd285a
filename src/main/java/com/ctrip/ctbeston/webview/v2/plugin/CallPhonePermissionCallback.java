/*
 * Receives the outcome of the CALL_PHONE request made by CallPhonePermissionTask and routes it
 * back through the task's plugin. A grant starts the call through callPhoneAfterPermission, a
 * denial sends "No Permissions" to the page's callback tag, and a request error is only logged
 * under the plugin's TAG.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.Manifest;
import android.content.pm.PackageManager;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.util.LogUtil;

class CallPhonePermissionCallback implements CTPermissionHelper.CTPermissionCallback {
    final CallPhonePermissionTask task;

    CallPhonePermissionCallback(CallPhonePermissionTask task) {
        this.task = task;
    }

    @Override
    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
        // Only the first entry is checked, because the task asks for CALL_PHONE alone; if either
        // array is null or empty, the page gets no callback.
        if(permissions!=null && permissions.length>0){
            if(results!=null && results.length>0){
                if(Manifest.permission.CALL_PHONE.equalsIgnoreCase(permissions[0])
                        && results[0].grantResult==PackageManager.PERMISSION_GRANTED){
                    task.plugin.callPhoneAfterPermission(task.command);
                }else{
                    task.plugin.callBackToH5(task.command.getCallbackTagName(), "No Permissions", null);
                }
            }
        }
    }

    @Override
    public void onPermissionsError(String error, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
        LogUtil.e(task.plugin.TAG,"request permission error:"+error);
    }
}
