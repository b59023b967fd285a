package ctrip.base.ui.gallery.util;

import ctrip.foundation.storage.CTKVStorage;

/**
 * The gallery's saved flags (such as guides already shown), kept across launches.
 */
public class GalleryCTKVStorageUtil {
    private static final String DOMAIN = "CTGallery";

    public static boolean getBoolean(String key, boolean defaultValue) {
        return CTKVStorage.getInstance().getBoolean(DOMAIN, key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        CTKVStorage.getInstance().setBoolean(DOMAIN, key, value);
    }
}
