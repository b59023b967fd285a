package ctrip.base.ui.mediatools.styleimpl.editor;

import android.app.Activity;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.plugin.model.ImageEditParams;

/**
 * Where the pickers open the crop and edit screens. The default editor, CImageEditor, opens the
 * crop and edit screens of ctrip.business.pic.cropper and ctrip.business.pic.edit, which the code
 * does not hold; until they are in the build a request is answered as cancelled.
 */
public class ImageEditorManager implements IImageEditor {
    private static final ImageEditorManager instance = new ImageEditorManager();

    public static ImageEditorManager getInstance() {
        return instance;
    }

    @Override
    public void openCropImage(Activity activity, String fileAbsPath, boolean fromCamera, AlbumConfig albumConfig, OpenCropImageCallback listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void openImageEditor(Activity activity, ImageEditParams imageEditParams, boolean checkCamera, OpenImageEditCallback listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
