package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

import android.app.Activity;

/**
 * The editor's two-button dialog, which an app may supply in its own style.
 */
public interface IDialogBox {
    void show(Activity activity, DialogBoxConfig config);
}
