/*
 * Builds the album picker's trace events and sends them to CTMediaToolsLogApiProvider, each under
 * a fixed event key. Most methods start from a copy of a caller's base map, so the shared context
 * fields go out with every event while the caller's map is never changed. Lists are flattened into
 * one string with each entry followed by ';'. logError uses the dev-trace channel, while the other
 * methods use logTrace.
 */
package ctrip.business.pic.album.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.plugin.InvokFromPlatform;

/**
 * The album picker's traces: how it was opened, what came back and what went wrong.
 */
public class PicSelectLogUtil {

    /**
     * Always returns a new map, so puts below never touch the caller's map; a null base gives an
     * empty map rather than failing.
     */
    private static Map<String, Object> copy(Map<String, Object> base) {
        return base == null ? new HashMap<String, Object>() : new HashMap<>(base);
    }

    /**
     * Starts from a fresh map, not a base map, because this is the first event of a picker
     * session. Null arguments become "" and are not left out.
     */
    public static void logAlbumInitParam(Activity activity, String params, AlbumConfig.ViewMode viewMode, InvokFromPlatform platform) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", activity == null ? "" : activity.getClass().getSimpleName());
        map.put("params", params);
        map.put("viewMode", viewMode == null ? "" : viewMode.name());
        map.put("callFromPlatform", platform == null ? "" : platform.getName());
        CTMediaToolsLogApiProvider.logTrace("o_album_init_param", map);
    }

    /**
     * What a picker hands back: the count and the paths of the picked items.
     */
    public static void allSelectedCallBackLog(Object selected, Map<String, Object> baseMap) {
        // Example: a list holding two ImageInfo items with allPath "a" and "b" logs count 2 and
        // paths "a;b;".
        Map<String, Object> map = copy(baseMap);
        StringBuilder paths = new StringBuilder();
        int count = 0;
        // Anything that is not a List, including null, logs count 0 and empty paths.
        if (selected instanceof List) {
            for (Object item : (List<?>) selected) {
                count++;
                // The first matching type wins, so an item of both types logs imagePath. Items of
                // other types still raise count but add no path.
                if (item instanceof ImagePickerImageInfo) {
                    paths.append(((ImagePickerImageInfo) item).imagePath).append(';');
                } else if (item instanceof ImageInfo) {
                    paths.append(((ImageInfo) item).allPath).append(';');
                }
            }
        }
        // count is the size of the list as given, so it can be higher than the number of paths.
        map.put("count", count);
        map.put("paths", paths.toString());
        CTMediaToolsLogApiProvider.logTrace("c_album_all_selected", map);
    }

    /**
     * count comes from the caller and is logged as is; it is not checked against the permissions
     * array.
     */
    public static void logResultPermissionDataInfo(Map<String, Object> baseMap, int count, String[] permissions) {
        Map<String, Object> map = copy(baseMap);
        map.put("count", count);
        StringBuilder names = new StringBuilder();
        // A null array logs an empty string; a null entry is appended as "null;".
        if (permissions != null) {
            for (String permission : permissions) {
                names.append(permission).append(';');
            }
        }
        map.put("permissions", names.toString());
        CTMediaToolsLogApiProvider.logTrace("o_album_permission_data", map);
    }

    public static void logError(String from, String error, Map<String, Object> baseMap) {
        Map<String, Object> map = copy(baseMap);
        map.put("from", from);
        map.put("error", error);
        // Sent through logDevTrace, a different channel from the other events, with the same
        // base-map copy.
        CTMediaToolsLogApiProvider.logDevTrace("o_album_error", map);
    }
}
