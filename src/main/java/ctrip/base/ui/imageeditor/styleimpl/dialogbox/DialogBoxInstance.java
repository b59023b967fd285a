/*
 * Picks the dialog to use: the one the app's external API config supplies, or a new CDialogBox
 * when it gives none.
 */
package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig;

/**
 * The dialog the app supplies for the editor, or the editor's own.
 */
public class DialogBoxInstance {
    public static IDialogBox create() {
        IDialogBox dialogBox = null;
        // Any throwable while asking the app is printed and ignored, which leaves the CDialogBox
        // fallback.
        try {
            ImageEditorExternalApiConfig.IImageEditorExternalApiConfig apiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
            if (apiConfig != null) {
                dialogBox = apiConfig.getDialogBoxInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dialogBox == null ? new CDialogBox() : dialogBox;
    }
}
