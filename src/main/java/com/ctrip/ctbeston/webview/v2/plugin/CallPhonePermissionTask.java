/*
 * Runnable that H5UtilPlugin.callPhone posts to the main thread; it asks for CALL_PHONE on the
 * plugin's current activity and hands the answer to CallPhonePermissionCallback, which reads this
 * task's plugin and command.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.Manifest;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.view.h5v2.plugin.H5URLCommand;

class CallPhonePermissionTask implements Runnable{
    final H5UtilPlugin plugin;
    final H5URLCommand command;

    CallPhonePermissionTask(H5UtilPlugin plugin, H5URLCommand command) {
        this.plugin = plugin;
        this.command = command;
    }

    @Override
    public void run() {
        // With no activity attached, nothing is requested and the page gets no callback.
        if (plugin.parentActivity != null) {
            CTPermissionHelper.requestPermissions(plugin.parentActivity, new String[]{Manifest.permission.CALL_PHONE},
                    true, new CallPhonePermissionCallback(this));
        }
    }
}
