/*
 * A click listener that carries an image URL and a context to the permission step of the
 * save-image flow.
 */
package com.ctrip.ctbeston.webview;

import android.Manifest;
import android.content.Context;
import android.view.View;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.FoundationContextHolder;

class SaveImageClickListener implements View.OnClickListener {
    final String url;
    final Context context;

    SaveImageClickListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /**
     * Asks the currently resumed activity for write-storage permission, not the stored context.
     * The result goes to SaveImagePermissionCallback, which reads url and context back from this
     * listener.
     */
    @Override
    public void onClick(View v) {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity()
                , permissions, true, new SaveImagePermissionCallback(this));
    }
}
