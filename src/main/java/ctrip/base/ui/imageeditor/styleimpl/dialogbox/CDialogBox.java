/*
 * Shows the editor's fallback two-button dialog with the platform AlertDialog and passes each
 * button's tap to the config's callback.
 */
package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The editor's own two-button dialog.
 */
public class CDialogBox implements IDialogBox {
    @Override
    public void show(Activity activity, final DialogBoxConfig config) {
        // With a null or finishing activity, or a null config, nothing shows and the callback is
        // never called.
        if (activity == null || activity.isFinishing() || config == null) {
            return;
        }
        // The title is used as the message, and the dialog can't be cancelled, so only a button
        // closes it.
        new AlertDialog.Builder(activity)
                .setMessage(config.title)
                .setCancelable(false)
                .setPositiveButton(config.btnPositiveText, (dialog, which) -> {
                    // With a null callback the button still closes the dialog.
                    if (config.callback != null) {
                        config.callback.onClickPositiveBtn();
                    }
                })
                .setNegativeButton(config.btnNegativeText, (dialog, which) -> {
                    if (config.callback != null) {
                        config.callback.onClickNegativeBtn();
                    }
                })
                .show();
    }
}
