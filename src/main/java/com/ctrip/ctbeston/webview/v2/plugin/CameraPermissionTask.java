/*
 * First step of the QR scan flow, posted to the main thread by H5UtilPlugin.scanQRCode; it
 * requests CAMERA on the plugin's activity and lets CameraPermissionCallback continue with this
 * task's plugin and command.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.Manifest;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.view.h5v2.plugin.H5URLCommand;

class CameraPermissionTask implements Runnable{
    final H5UtilPlugin plugin;
    final H5URLCommand command;

    CameraPermissionTask(H5UtilPlugin plugin, H5URLCommand urlCommand) {
        this.plugin = plugin;
        this.command = urlCommand;
    }

    @Override
    public void run() {
        // Stores the command on the plugin before the request, even when no activity is attached
        // and no request is made.
        plugin.urlCommand = command;
        if (plugin.parentActivity != null) {
            CTPermissionHelper.requestPermissions(plugin.parentActivity, new String[]{Manifest.permission.CAMERA},
                    true, new CameraPermissionCallback(this));
        }
    }
}
