/*
 * Stand-in for the platform's file storage helper: the app-private folder that media files
 * (temporary pictures, camera shots, edited videos) are kept in.
 */
package ctrip.foundation.filestorage.inner;

import java.io.File;

import ctrip.foundation.FoundationContextHolder;

public final class CTFileStorageUtil {
    public static final CTFileStorageUtil INSTANCE = new CTFileStorageUtil();

    private CTFileStorageUtil() {
    }

    public String getMediaPath() {
        File dir = new File(FoundationContextHolder.getContext().getFilesDir(), "media");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
