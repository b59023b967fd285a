/*
 * A single shared instance that passes both calls on to the IImageEditor it holds, which is
 * created at start as a CImageEditor. If the held editor is null, each call reports onCancel to
 * its callback instead, and does nothing at all when the callback is null too.
 */
package ctrip.base.ui.mediatools.styleimpl.editor;

import android.app.Activity;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.plugin.model.ImageEditParams;

/**
 * Where the pickers open the crop and edit screens: through the app's IImageEditor, the default
 * CImageEditor.
 */
public class ImageEditorManager implements IImageEditor {
    private static final ImageEditorManager instance = new ImageEditorManager();
    /**
     * Only a null here sends calls down the cancel path.
     */
    private IImageEditor imageEditor = new CImageEditor();

    public static ImageEditorManager getInstance() {
        return instance;
    }

    @Override
    public void openCropImage(Activity activity, String fileAbsPath, boolean fromCamera, AlbumConfig albumConfig, OpenCropImageCallback listener) {
        if (imageEditor != null) {
            imageEditor.openCropImage(activity, fileAbsPath, fromCamera, albumConfig, listener);
        } else if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void openImageEditor(Activity activity, ImageEditParams imageEditParams, boolean checkCamera, OpenImageEditCallback listener) {
        if (imageEditor != null) {
            imageEditor.openImageEditor(activity, imageEditParams, checkCamera, listener);
        } else if (listener != null) {
            listener.onCancel();
        }
    }
}
