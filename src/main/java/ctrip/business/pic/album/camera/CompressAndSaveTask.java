/*
 * Keeps the activity, original path and callback as package-visible fields so that
 * ResultDispatcher can read them back on the UI thread. run adds location EXIF to the shot, makes
 * a scaled copy, copies the original into the system album, and then posts the result.
 */
package ctrip.business.pic.album.camera;

import android.text.TextUtils;

import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.business.pic.album.utils.SavePhotoToSystemAlbum;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

// 后台线程压缩图片并保存到系统相册，完成后回到主线程回调
class CompressAndSaveTask implements Runnable {
    final SystemCameraHoldActivity activity;
    final String originalPath;
    final SystemCameraHoldCall.SystemCameraCallback  callback;
    CompressAndSaveTask( SystemCameraHoldActivity  _activity, final String  _originalPath, final SystemCameraHoldCall.SystemCameraCallback  _callback){
        activity = _activity;
        originalPath = _originalPath;
        callback = _callback;
    }
    @Override
    public void run() {
        //有地理位置则写入exif
        SavePhotoToSystemAlbum.saveCurrentLocationToExif(originalPath);
        //压缩图片
        String targetName = AlbumGalleryHelper.getFileName(originalPath);
        // The scaled copy goes into the picker's temp folder under a scaled_ prefix, so a.jpg
        // becomes scaled_a.jpg.
        final String targetPath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH + "/" + "scaled_"+ targetName;
        String scaledImagePath = null;
        try {
            scaledImagePath = ImagePickerUtil.compressImageByScaleSize(originalPath, targetPath, 0,true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // If compression throws or returns an empty path, the original path is reported as the
        // result.
        final String newPath = TextUtils.isEmpty(scaledImagePath) ? originalPath : scaledImagePath;

        //原图保存到系统相册
        SavePhotoToSystemAlbum.insertToSystemAlbumBackgroundThread(
                originalPath,
                CameraPhotoUtil.getPhotoSystemAlbumDirPath(),
                CameraPhotoUtil.createNewSystemAlbumPhotoName());
        // The system-album copy is made from the original file; the scaled path goes only to the
        // callback.
        ThreadUtils.runOnUiThread(new ResultDispatcher(this, newPath));
    }
}
