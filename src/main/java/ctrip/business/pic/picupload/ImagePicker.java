package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.base.ui.mediatools.styleimpl.editor.IImageEditor;
import ctrip.base.ui.mediatools.styleimpl.editor.ImageEditorManager;
import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;

/**
 * Takes one photo with the device's camera for a caller outside the album: the shot, cropped
 * first when asked, comes back as an ImageInfo with its original, a copy within the size limit
 * and a thumbnail. openAlbum picks (and uploads) photos from the album.
 */
public class ImagePicker {

    public static class ImageInfo implements Serializable {
        public String originImagePath;
        public String imagePath;
        public String thumbnailPath;
        /** An uploaded photo: the local file sent, and the URL and file name it is stored under. */
        public String nativePath;
        public String servicePath;
        public String uploadedFileName;
        public boolean isFromCamera;

        @Override
        public String toString() {
            return "ImageInfo{" + originImagePath + ", " + imagePath + ", " + thumbnailPath + "}";
        }
    }

    private final Activity activity;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the album (ImagePickerActivity) for up to maxCount photos. pickerType 0 hands back
     * copies within maxFileSize bytes; 1 uploads the photos under channel and hands back their
     * URLs (servicePath). canEdit crops one photo first.
     */
    public void openAlbum(int pickerType, int maxCount, int maxFileSize, boolean canEdit, String channel, boolean isPublic, ImagePickerCallback callback) {
        ImagePickerActivity.callback = callback;
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_TYPE, pickerType);
        intent.putExtra(ImagePickerActivity.PARAM_MAX_SELECT_COUNT, maxCount);
        intent.putExtra(ImagePickerActivity.PARAM_MAX_IMAGE_FILE_SIZE, maxFileSize);
        intent.putExtra(ImagePickerActivity.PARAM_CAN_EDIT, canEdit);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_CHANNEL, channel);
        intent.putExtra(ImagePickerActivity.PARAM_PICKER_PUBLIC, isPublic);
        activity.startActivity(intent);
    }

    public void openCamera(boolean canEdit, ImagePickerCallback callback) {
        openCamera(0, canEdit, "", callback);
    }

    /**
     * maxFileSize bounds the returned copy in bytes (0: only in size); buChannel goes to the
     * camera's log.
     */
    public void openCamera(final int maxFileSize, final boolean canEdit, String buChannel, final ImagePickerCallback callback) {
        AlbumFilterConfig filterConfig = new AlbumFilterConfig();
        filterConfig.setSystemCamera(true);
        filterConfig.setBizType(buChannel);
        CameraStartManager.start(activity, filterConfig, new CameraFilterCallback() {
            @Override
            public void onResult(TakePhotoResultInfo info) {
                final String path = info == null ? null : info.getCameraImagePath();
                if (TextUtils.isEmpty(path)) {
                    callback.onPickCancel();
                } else if (canEdit) {
                    ImageEditorManager.getInstance().openCropImage(activity, path, true, null, new IImageEditor.OpenCropImageCallback() {
                        @Override
                        public void onImageEditorCallback(String croppedPath) {
                            deliver(TextUtils.isEmpty(croppedPath) ? path : croppedPath, maxFileSize, callback);
                        }

                        @Override
                        public void onCancel() {
                            callback.onPickCancel();
                        }
                    });
                } else {
                    deliver(path, maxFileSize, callback);
                }
            }

            @Override
            public void onCancel() {
                callback.onPickCancel();
            }
        });
    }

    static void deliver(String path, int maxFileSize, ImagePickerCallback callback) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.originImagePath = path;
        String fileName = AlbumGalleryHelper.getFileName(path);
        imageInfo.imagePath = AIbumImageUtils.compressImageIfFailReturnOriginImage(path, PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + "/scaled_" + fileName, maxFileSize);
        imageInfo.thumbnailPath = ImagePickerUtil.createThumbnail(path, PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + "/thumbnail_" + fileName, 100);
        ArrayList<ImageInfo> list = new ArrayList<>();
        list.add(imageInfo);
        callback.onPickSuccess(list);
    }
}
