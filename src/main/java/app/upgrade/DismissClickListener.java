/*
 * Cancel-button handler for the upgrade dialog: it dismisses the dialog, then reports
 * RESULT_DIALOG_CANCEL to the listener held by the callback that built the dialog.
 */
package app.upgrade;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final UpgradeResponseCallback callback;
    final UpgradeDialog dialog;

    DismissClickListener(UpgradeResponseCallback callback, UpgradeDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.helper.notifyUpgradeResult(callback.listener, UpgradeResultListener.RESULT_DIALOG_CANCEL, "appUpgradeDialog cancel");
    }
}
