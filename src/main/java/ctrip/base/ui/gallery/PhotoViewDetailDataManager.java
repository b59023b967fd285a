package ctrip.base.ui.gallery;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a photo detail page its images, its opener's callback and its custom button image under
 * the page's intent key, since they do not fit into an Intent.
 */
public class PhotoViewDetailDataManager {
    private static final Map<String, Object> dataMap = new HashMap<>();
    private static final Map<String, PhotoViewDetailEvent> callbackMap = new HashMap<>();
    private static final Map<String, String> imageArrayStringMap = new HashMap<>();

    public static void putData(String key, Object data, PhotoViewDetailEvent callback, String imageArrayString) {
        dataMap.put(key, data);
        callbackMap.put(key, callback);
        imageArrayStringMap.put(key, imageArrayString);
    }

    public static Object getData(String key) {
        return dataMap.get(key);
    }

    public static void removeData(String key) {
        dataMap.remove(key);
    }

    public static PhotoViewDetailEvent getCallback(String key) {
        return callbackMap.get(key);
    }

    public static void removeCallback(String key) {
        callbackMap.remove(key);
    }

    public static String getImageArrayStringItem(String key) {
        return imageArrayStringMap.get(key);
    }

    public static void removeImageArrayStringItem(String key) {
        imageArrayStringMap.remove(key);
    }
}
