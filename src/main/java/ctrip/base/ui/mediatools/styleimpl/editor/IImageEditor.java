/*
 * Opens two screens, and each reports back through its own callback: the crop screen returns a
 * single path, and the edit screen returns a list of edited image models. Both callbacks give
 * onCancel an empty default, so an implementer overrides it only where a cancel matters.
 */
package ctrip.base.ui.mediatools.styleimpl.editor;

import android.app.Activity;

import java.util.ArrayList;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.plugin.model.ImageEditParams;

/**
 * Crops and edits picked images; an app may supply its own editor.
 */
public interface IImageEditor {

    interface OpenCropImageCallback {
        void onImageEditorCallback(String path);

        default void onCancel() {
        }
    }

    interface OpenImageEditCallback {
        void onResult(ArrayList<CTImageEditImageModel> images);

        default void onCancel() {
        }
    }

    void openCropImage(Activity activity, String fileAbsPath, boolean fromCamera, AlbumConfig albumConfig, OpenCropImageCallback listener);

    void openImageEditor(Activity activity, ImageEditParams imageEditParams, boolean checkCamera, OpenImageEditCallback listener);
}
