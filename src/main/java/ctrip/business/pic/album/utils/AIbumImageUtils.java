package ctrip.business.pic.album.utils;

import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.business.pic.album.model.CoordinateInfo;
import ctrip.business.pic.picupload.ImagePickerUtil;

public class AIbumImageUtils {

    /**
     * A copy compressed to at most maxSize bytes (0: only bounded in size), or the source path when
     * compressing fails.
     */
    public static String compressImageIfFailReturnOriginImage(String srcPath, String destPath, long maxSize) {
        try {
            String path = ImagePickerUtil.compressImageByScaleSize(srcPath, destPath, (int) maxSize, true);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        } catch (Exception e) {
            ImagePickerUtil.logImageHandleErro(e, srcPath, destPath, "compressImageIfFailReturnOriginImage");
        }
        return srcPath;
    }

    /**
     * Where the photo was taken, from its EXIF, or null.
     */
    public static CoordinateInfo getCoordinateFromExif(String path) {
        try {
            double[] latLong = new ExifInterface(path).getLatLong();
            return latLong == null ? null : new CoordinateInfo(latLong[0], latLong[1]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Where the device is now, as the app last located it, or null.
     */
    public static CoordinateInfo getCurrentLocationCoordinateInfo() {
        double[] location = CTMediaToolsExternalApiProvider.getCurrentLocation();
        return location == null ? null : new CoordinateInfo(location[0], location[1]);
    }

    /**
     * The IM channel's thumbnail: a copy bounded to 200 pixels a side.
     */
    public static String createThumbnail(String srcPath, String destPath) {
        return ImagePickerUtil.createThumbnail(srcPath, destPath, 200);
    }

    public static String getOriginalFileNameFromPath(String path) {
        return AlbumGalleryHelper.getFileName(path);
    }
}
