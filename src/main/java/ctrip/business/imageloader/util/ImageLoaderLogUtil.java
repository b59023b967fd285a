/*
 * Sends an image decode failure to the dev trace with the image URI, the save path and the full
 * stack trace.
 */
package ctrip.business.imageloader.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

public class ImageLoaderLogUtil {
    public static void logImageDecodeError(Throwable t, String imageUri, String savePath) {
        Map<String, String> map = new HashMap<>();
        map.put("imageUri", imageUri);
        map.put("savePath", savePath);
        // A null throwable is logged as an empty error instead of failing.
        map.put("error", t == null ? "" : Log.getStackTraceString(t));
        UBTLogUtil.logDevTrace("o_image_decode_error", map);
    }
}
