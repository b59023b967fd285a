/*
 * Connects the image-editor interface to two editing screens, a cropper and a multi-tool editor.
 * Each method hands its arguments to a static manager call and wraps the caller's callback in an
 * adapter. The adapter checks the caller's callback for null before forwarding, so a null listener
 * lets the screen open while its outcome is dropped. openImageEditor first builds a single-image
 * edit config from the request, while openCropImage passes its arguments straight through.
 */
package ctrip.base.ui.mediatools.styleimpl.editor;

import android.app.Activity;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.cropper.CropImageViewManager;
import ctrip.business.pic.edit.CTImageEditConfig;
import ctrip.business.pic.edit.CTImageEditManger;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.plugin.model.ImageEditParams;

import java.util.ArrayList;
import java.util.List;

public class CImageEditor implements IImageEditor {

    @Override
    public void openCropImage(Activity activity, String fileAbsPath, boolean fromCamera, AlbumConfig albumConfig, final OpenCropImageCallback listener) {
        // The adapter renames the cropper's onResult(path) to the caller's
        // onImageEditorCallback(path) and passes the cropped file path on unchanged.
        CropImageViewManager.openCropImage(activity, fileAbsPath, fromCamera, albumConfig, new CropImageViewManager.CropImageViewCallback() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onResult(String path) {
                if (listener != null) {
                    listener.onImageEditorCallback(path);
                }
            }
        });
    }

    @Override
    public void openImageEditor(Activity activity, ImageEditParams imageEditParams, boolean checkCamera, final OpenImageEditCallback listener) {
        // A null request returns before any screen opens and before the listener is touched, so
        // the caller gets neither onCancel nor onResult.
        if (imageEditParams == null) {
            return;
        }
        // Only originImagePath is copied into the model, and the list holds just this one image.
        CTImageEditImageModel imageEditImageModel = new CTImageEditImageModel();
        imageEditImageModel.setOrgImagePath(imageEditParams.originImagePath);
        List<CTImageEditImageModel> list = new ArrayList<>();
        list.add(imageEditImageModel);

        // Clipping, doodle, mosaic and text are all switched on, and checkCamera decides whether
        // the raw image counts as coming from the camera.
        CTImageEditConfig imageEditConfig = new CTImageEditConfig.Builder()
                .setImages(list)
                .enableClip()
                .enableDoodle()
                .enableMosaic()
                .enableText()
                .setRawImageFromCamera(checkCamera)
                .setResultCode(295)
                .setBiztype(imageEditParams.biztype)
                .setExt(imageEditParams.ext)
                .setSource(imageEditParams.source)
                .build();

        // The editor's list of edited image models goes to the listener as is, with nothing
        // filtered or copied.
        CTImageEditManger.openImageEdit(activity, imageEditConfig, new CTImageEditManger.ImageEditCallback() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onResult(ArrayList<CTImageEditImageModel> images) {
                if (listener != null) {
                    listener.onResult(images);
                }
            }
        });
    }

}
