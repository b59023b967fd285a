/*
 * Builds file paths for camera photos: a folder under Pictures for system-album copies, a unique
 * private path under the temp media folder for the camera output, and a timestamped name for the
 * album copy. The folder helpers create their directory when it is missing.
 */
package ctrip.business.pic.album.camera;

import android.os.Build;
import android.os.Environment;

import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;

import java.io.File;
import java.util.UUID;

/**
 * 创建拍照图片
 */
public class CameraPhotoUtil {
    public static String CAMERA_ALBUM_NAME = "trip_image";

    /**
     * From Android Q the result is a path relative to Pictures, and below Q it is an absolute
     * public path. Below Q the folder name is written as a literal, so changing CAMERA_ALBUM_NAME
     * affects only the Q path. mkdirs errors are ignored and the path is returned anyway.
     */
    public static String getPhotoSystemAlbumDirPath() {
        String dir =null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            //Android Q及以上使用相对路径
            dir = Environment.DIRECTORY_PICTURES + File.separator + CAMERA_ALBUM_NAME+File.separator;
        }else{
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ File.separator+ "trip_image"+File.separator;
        }
        try{
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }catch (Exception e){
        }
        return dir;
    }
    /**
     * A random UUID makes each name unique, for example <temp>/Camera/image_<uuid>.jpg.
     */
    public static String createNewPrivateImagePath() {
        return getPrivateCameraImageDirPath() + "image_" + UUID.randomUUID() + ".jpg";
    }
    public static String createNewSystemAlbumPhotoName() {
        return "trip_image_" + System.currentTimeMillis() + ".jpg";
    }
    private static String getPrivateCameraImageDirPath() {
            String dir = CTMediaToolsFileStorageManagerUtil.getTempMediaPath() + "Camera" + File.separator;
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return dir;
    }
}
