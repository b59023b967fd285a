/*
 * Turns a CTImageEditConfig into a CTMultipleImagesEditConfig and opens the multiple-image editor.
 * Results come back paired by position with the images passed in. Only the images' original paths,
 * the biztype and the clip flag are read from the config. The delete button is always hidden and
 * the filter config is always set. A crop setup offering every scale type is added only when
 * clipping is on.
 */
package ctrip.business.pic.edit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditManager;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditCutConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditFilterConfig;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.business.pic.edit.data.CTImageEditImageModel;

/**
 * Opens the image editor. The picture editing runs in the multiple-image editor: its crop and
 * rotate when the config enables clipping, and its filters; each edited image comes back with its
 * original path and its edited copy.
 */
public class CTImageEditManger {

    /**
     * onCancel is called here only when there is nothing to edit; results arrive through onResult.
     */
    public interface ImageEditCallback {
        void onCancel();

        void onResult(ArrayList<CTImageEditImageModel> images);
    }

    public static void openImageEdit(Activity activity, CTImageEditConfig config, final ImageEditCallback callback) {
        // A null config, or a null or empty image list, is cancelled before the editor opens; a
        // null callback is allowed.
        if (config == null || config.getImages() == null || config.getImages().isEmpty()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        ArrayList<CTMultipleImagesEditImageModel> images = new ArrayList<>();
        for (CTImageEditImageModel image : config.getImages()) {
            CTMultipleImagesEditImageModel model = new CTMultipleImagesEditImageModel();
            // Only the original path is handed over, so any edited path already on a model is not
            // used.
            model.setImagePath(image.getOrgImagePath());
            images.add(model);
        }
        CTMultipleImagesEditConfig editConfig = new CTMultipleImagesEditConfig();
        editConfig.setImages(images);
        editConfig.setBiztype(config.getBiztype());
        // Hiding delete keeps the editor's list the same length as originals, which the index
        // pairing below relies on.
        editConfig.setHideDelete(true);
        if (config.isEnableClip()) {
            CTImageEditCutConfig cutConfig = new CTImageEditCutConfig();
            cutConfig.setClipScaleTypes(Arrays.asList(CTMulImageClipScaleType.values()));
            editConfig.setImageCutConfig(cutConfig);
        }
        editConfig.setImageFilterConfig(new CTImageEditFilterConfig());
        // A copy taken now, so changes to the config's list after opening do not shift the
        // pairing.
        final ArrayList<CTImageEditImageModel> originals = new ArrayList<>(config.getImages());
        CTMultipleImagesEditManager.setupImagesMultiEdit(activity, editConfig, new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() {
            @Override
            public void onResultCallback(CTMultipleImagesEditResult result) {
                ArrayList<CTImageEditImageModel> edited = new ArrayList<>();
                // Pairs the lists by index and stops at the shorter one. Example: three originals
                // and two results give two models, one for each of the first two originals.
                for (int i = 0; i < result.getImages().size() && i < originals.size(); i++) {
                    CTImageEditImageModel image = new CTImageEditImageModel();
                    image.setOrgImagePath(originals.get(i).getOrgImagePath());
                    // The edited path comes from the editor's result for the same position.
                    image.setEditImagePath(result.getImages().get(i).getEditPath());
                    edited.add(image);
                }
                if (callback != null) {
                    // The list is built even when the callback is null, and is then dropped.
                    callback.onResult(edited);
                }
            }
        });
    }
}
