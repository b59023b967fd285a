/*
 * Runs the system-picker selection flow. start launches the picker, and each picked image passes
 * through toEditorIfNeed, which returns it directly, sends it to the crop screen when a cut config
 * exists, or sends it to the image editor when editing is allowed. After a crop or an edit,
 * updateImageInfo points the image at the new file and reads its dimensions on a background
 * thread. doCallback then hands a one-item list to the AlbumCallback on the UI thread. Cancelling
 * the cropper or the editor does nothing, so the AlbumCallback is never called in those cases.
 */
package ctrip.business.pic.album.systemalbum;

import android.app.Activity;
import android.text.TextUtils;

import ctrip.base.ui.mediatools.styleimpl.editor.IImageEditor;
import ctrip.base.ui.mediatools.styleimpl.editor.ImageEditorManager;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.utils.ImageGetMetadataUtil;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.business.pic.edit.data.CTImageEditImageModel;
import ctrip.business.plugin.model.ImageEditParams;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Map;

public class SystemAlbumCore {
    /**
     * Package-level bridges like this one let the anonymous callbacks below reach the private
     * static steps.
     */
    static void invokeDoCallback(ImagePickerImageInfo imagePickerImageInfo, Map map, AlbumCallback albumCallback) {
        doCallback(imagePickerImageInfo, map, albumCallback);
    }

    static void invokeToEditorIfNeed(Activity activity, ImagePickerImageInfo imagePickerImageInfo, AlbumConfig albumConfig, Map map, AlbumCallback albumCallback) {
        toEditorIfNeed(activity, imagePickerImageInfo, albumConfig, map, albumCallback);
    }

    static void invokeUpdateImageInfo(String imagePath, ImagePickerImageInfo imagePickerImageInfo, Map map, AlbumCallback albumCallback) {
        updateImageInfo(imagePath, imagePickerImageInfo, map, albumCallback);
    }

    private static void doCallback(final ImagePickerImageInfo imagePickerImageInfo, final Map<String, Object> map, final AlbumCallback albumCallback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted task, so a null info or callback drops the
                // result silently after the hop to the UI thread.
                if (imagePickerImageInfo == null || albumCallback == null) {
                    return;
                }
                ArrayList arrayList = new ArrayList();
                arrayList.add(imagePickerImageInfo);
                albumCallback.imageSelected(arrayList);
                // Logging runs after imageSelected and uses the log map carried over from the
                // picker.
                PicSelectLogUtil.allSelectedCallBackLog(arrayList, map);
            }
        });
    }

    /**
     * The picker's own cancel is ignored; each picked image goes on to the edit-or-return
     * decision.
     */
    public static void start(final Activity activity, final AlbumConfig albumConfig, final AlbumCallback albumCallback) {
        SystemImagePickerLauncher.launchPicker(activity, albumConfig, new SystemImagePickerLauncher.PickCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onImagePicked(ImagePickerImageInfo imagePickerImageInfo, Map<String, Object> map) {
                SystemAlbumCore.invokeToEditorIfNeed(activity, imagePickerImageInfo, albumConfig, map, albumCallback);
            }
        });
    }

    private static void toEditorIfNeed(final Activity activity, final ImagePickerImageInfo imagePickerImageInfo, final AlbumConfig albumConfig, final Map<String, Object> map, final AlbumCallback albumCallback) {
        // Nothing happens without a callback or an image; albumConfig is not checked and must be
        // non-null.
        if (albumCallback == null || imagePickerImageInfo == null) {
            return;
        }
        // Cropping takes priority over editing: when a cut config is present, the edit flag is
        // never consulted.
        if (albumConfig.getCutConfig() != null) {
            ImageEditorManager.getInstance().openCropImage(activity, imagePickerImageInfo.imagePath, false, albumConfig, new IImageEditor.OpenCropImageCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onImageEditorCallback(String croppedPath) {
                    SystemAlbumCore.invokeUpdateImageInfo(croppedPath, imagePickerImageInfo, map, albumCallback);
                }
            });
        } else if (!albumConfig.isCanEditImage()) {
            doCallback(imagePickerImageInfo, map, albumCallback);
        } else {
            ImageEditParams imageEditParams = new ImageEditParams();
            imageEditParams.originImagePath = imagePickerImageInfo.imagePath;
            imageEditParams.biztype = albumConfig.getBuChannel();
            imageEditParams.ext = albumConfig.getExt();
            imageEditParams.source = albumConfig.getSource();
            ImageEditorManager.getInstance().openImageEditor(activity, imageEditParams, false, new IImageEditor.OpenImageEditCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onResult(ArrayList<CTImageEditImageModel> arrayList) {
                    CTImageEditImageModel editImageModel;
                    // Only the first edited model is used; a null or empty result list ends the
                    // flow without a callback.
                    if (arrayList == null || arrayList.size() == 0) {
                        editImageModel = null;
                    } else {
                        editImageModel = arrayList.get(0);
                    }
                    if (editImageModel != null) {
                        String editImagePath = editImageModel.getEditImagePath();
                        // Falls back to the model's original path when the edited path is null or
                        // empty.
                        if (TextUtils.isEmpty(editImagePath)) {
                            editImagePath = editImageModel.getOrgImagePath();
                        }
                        SystemAlbumCore.invokeUpdateImageInfo(editImagePath, imagePickerImageInfo, map, albumCallback);
                    }
                }
            });
        }
    }

    private static void updateImageInfo(String originImagePath, final ImagePickerImageInfo imagePickerImageInfo, final Map<String, Object> map, final AlbumCallback albumCallback) {
        // Both path fields point to the new file before the background read, because the read
        // measures imagePath.
        imagePickerImageInfo.originImagePath = originImagePath;
        imagePickerImageInfo.imagePath = originImagePath;
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                ImageGetMetadataUtil.ImageData imageMetadata = ImageGetMetadataUtil.getImageMetadata(imagePickerImageInfo.imagePath);
                // When the metadata can't be read, the previous width and height stay and the
                // callback still fires.
                if (imageMetadata != null) {
                    ImagePickerImageInfo info = imagePickerImageInfo;
                    int width = imageMetadata.width;
                    // The measured size is also recorded as the original size, so a 1200 by 800
                    // crop sets all four fields to 1200 and 800.
                    info.width = width;
                    info.height = imageMetadata.height;
                    info.originalWidth = width;
                    info.originalHeight = imageMetadata.height;
                }
                SystemAlbumCore.invokeDoCallback(imagePickerImageInfo, map, albumCallback);
            }
        });
    }
}
