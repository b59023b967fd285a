/*
 * Turns the scale type saved on an image's crop model back into a scale type and opens the crop
 * dialog with that shape preselected; the result goes to the given confirm listener.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipDialog;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageClipModel;

/**
 * Opens the crop page for the current image, starting on the shape it was last cut to.
 */
public class CTMultipleImagesEditClipManager {
    private final Activity mActivity;

    public CTMultipleImagesEditClipManager(Activity activity) {
        mActivity = activity;
    }

    public void showDialog(Bitmap bitmap, List<CTMulImageClipScaleType> scaleTypes, CTImageClipModel clipModel,
                           CTImageClipDialog.OnClipConfirmListener listener) {
        // With no crop model, or with a name that the lookup does not map, nothing is preselected.
        CTMulImageClipScaleType selected = clipModel == null ? null : CTMulImageClipScaleType.getCTMulImageClipScaleTypeByName(clipModel.getScaleType());
        // A saved shape that is not in this session's list is dropped, so the dialog never opens
        // on a shape it does not offer.
        if (selected != null && !scaleTypes.contains(selected)) {
            selected = null;
        }
        new CTImageClipDialog(mActivity, bitmap, scaleTypes, selected, listener).show();
    }
}
