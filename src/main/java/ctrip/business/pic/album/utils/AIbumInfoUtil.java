package ctrip.business.pic.album.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;

public class AIbumInfoUtil {
    private static final String[] SUPPORTED_IMAGE_SUFFIXES = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif"};

    /**
     * Before Android 10 the media store still answers GROUP BY queries and file paths.
     */
    public static boolean beforeAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * The lower-case suffix after the last dot, or "" when there is none.
     */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Whether the picker can use an image of this path's type: the usual formats and those the
     * mobile config adds (given as MIME types such as "image/avif").
     */
    public static boolean isSupportImg(String path) {
        String suffix = getFileSuffix(path);
        for (String supported : SUPPORTED_IMAGE_SUFFIXES) {
            if (supported.equals(suffix)) {
                return true;
            }
        }
        List<String> others = CTMediaSelectorMCDConfigUtil.getOtherSupportImageMimeTypesFromMCD();
        if (others != null) {
            for (String mimeType : others) {
                if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).endsWith("/" + suffix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
