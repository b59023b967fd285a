/*
 * Turns a camera capture result into an ImagePickerImageInfo, either on the calling thread or on a
 * background thread with the result handed back on the UI thread. Both paths share buildImageInfo,
 * which copies the result's fields and reads pixel sizes from the image files.
 */
package ctrip.business.pic.album.ui;

import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.utils.ImageGetMetadataUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 拍照结果转换为 ImagePickerImageInfo
 */
class TakePhotoConverter {

    interface ImageReadyCallback {
        void onImageReady(ImagePickerImageInfo info);
    }

    /** 同步转换 */
    static ImagePickerImageInfo convert(TakePhotoResultInfo result) {
        return buildImageInfo(result);
    }

    /** 异步转换，回调返回 ImagePickerImageInfo */
    static void loadImageAsync(TakePhotoResultInfo result, final ImageReadyCallback callback) {
        // Reading metadata touches files, so conversion runs off the UI thread; the callback then
        // runs on the UI thread and must not be null.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final ImagePickerImageInfo info = convert(result);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageReady(info);
                    }
                });
            }
        });
    }

    private static ImagePickerImageInfo buildImageInfo(TakePhotoResultInfo result) {
        // A null result yields an empty info rather than null, so callers need no null check.
        if (result == null) {
            return new ImagePickerImageInfo();
        }
        ImagePickerImageInfo info = new ImagePickerImageInfo();
        info.isFromCamera = true;
        info.originImagePath = result.getOriginalImagePath();
        info.imagePath = result.getCameraImagePath();
        info.creationDate = result.getCreationDate();
        info.modificationDate = result.getModificationDate();
        info.originalFileName = result.getOriginalFileName();
        info.coordinate = result.getCoordinate();

        // Two sizes are kept: originalWidth/Height from the original file and width/height from
        // the camera image file; if metadata cannot be read for a path, those fields keep their
        // defaults.
        ImageGetMetadataUtil.ImageData originMetaData = ImageGetMetadataUtil.getImageMetadata(result.getOriginalImagePath());
        if (originMetaData != null) {
            info.originalWidth = originMetaData.width;
            info.originalHeight = originMetaData.height;
        }

        ImageGetMetadataUtil.ImageData cameraMetaData = ImageGetMetadataUtil.getImageMetadata(result.getCameraImagePath());
        if (cameraMetaData != null) {
            info.width = cameraMetaData.width;
            info.height = cameraMetaData.height;
        }
        return info;
    }
}
