package ctrip.business.pic.album.utils;

import android.text.TextUtils;

public class AlbumGalleryHelper {
    /**
     * The part of a path after its last "/", e.g. "a.jpg" for "/sdcard/DCIM/a.jpg".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
