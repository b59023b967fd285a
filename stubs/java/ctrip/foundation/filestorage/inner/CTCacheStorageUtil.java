/*
 * Stand-in for the platform's cache storage helper: where cached pictures and video work files
 * live (under the app's cache folder) and how large the picture cache may grow.
 */
package ctrip.foundation.filestorage.inner;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;

public class CTCacheStorageUtil {
    private static final long PICTURE_MAX_CACHE_SIZE = 200L * 1024 * 1024;
    private static final CTCacheStorageUtil INSTANCE = new CTCacheStorageUtil();

    public static CTCacheStorageUtil getInstance() {
        return INSTANCE;
    }

    public File getCacheParentFolder(Context context) {
        return context.getCacheDir();
    }

    public long getPictureMaxCacheSize() {
        return PICTURE_MAX_CACHE_SIZE;
    }

    /** The video editor's downloaded fonts, stickers and music. */
    public String getVideoEditorCachePath() {
        return folder("video_editor");
    }

    /** The video templates' cache. */
    public String getVideoTemplateCachePath() {
        return folder("video_template");
    }

    private static String folder(String name) {
        File dir = new File(FoundationContextHolder.getContext().getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
