package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.content.Context;

/**
 * An edit view that is never on screen: images are drawn and saved with their stickers without
 * opening the editor.
 */
public class CTMulImageOffscreenEditView extends CTMulImageEditView {

    public CTMulImageOffscreenEditView(Context context) {
        super(context);
    }
}
