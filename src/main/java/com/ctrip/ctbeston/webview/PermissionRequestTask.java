/*
 * Runnable that asks for external-storage write permission on the held activity and hands the
 * outcome to the stored callback through PermissionRequestCallback; PosterSaver runs it on the
 * main thread.
 */
package com.ctrip.ctbeston.webview;

import android.Manifest;
import android.app.Activity;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

class PermissionRequestTask implements Runnable{
    final Activity activity;
    final PosterSaver.PermissionCallback callback;

    PermissionRequestTask(Activity activity, PosterSaver.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String permissions[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CTPermissionHelper.requestPermissions(activity, permissions, new PermissionRequestCallback(this,permissions));
    }
}
