package com.ctrip.implus.kit.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog with a message over an IM screen while it works.
 */
public class DialogUtil {
    private final Activity activity;
    private final String message;
    private ProgressDialog progressDialog;

    public DialogUtil(Activity activity) {
        this(activity, "处理中...");
    }

    public DialogUtil(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void startProgress() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void stopProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
