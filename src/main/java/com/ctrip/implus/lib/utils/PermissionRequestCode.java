package com.ctrip.implus.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

/**
 * Runs a step once the permission it needs is held, asking for it first when it is not.
 */
public class PermissionRequestCode {

    public interface AfterPermission {
        void afterPermission();
    }

    /**
     * The network state is read only with ACCESS_NETWORK_STATE; the step runs whether or not it
     * is granted (without it the network counts as unknown).
     */
    public static void afterNetworkStatePermission(Activity activity, final AfterPermission afterPermission) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            afterPermission.afterPermission();
            return;
        }
        CTPermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, true,
                new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        afterPermission.afterPermission();
                    }

                    @Override
                    public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] results) {
                        afterPermission.afterPermission();
                    }
                });
    }
}
