package ctrip.android.map.adapter.util;

/**
 * The page's zoom levels follow the Baidu scale, one level above Google's for the same view;
 * unless the page says its zoom is real, a level is moved to Google's scale before use.
 */
public class CAdapterMapUnifyUtil {
    private static final float BAIDU_TO_GOOGLE_ZOOM_OFFSET = 1f;

    public static float convertInputGoogleMapZoom(float zoom, boolean isRealZoom) {
        if (isRealZoom || zoom < 0) {
            return zoom;
        }
        return zoom - BAIDU_TO_GOOGLE_ZOOM_OFFSET;
    }
}
