package ctrip.base.ui.videoplayer.player;

import android.text.TextUtils;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.security.MessageDigest;

/**
 * The player's video cache: one complete file per video url, named by the url's MD5, in the
 * app's cache folder.
 */
public class CTVideoCacheManager {
    private static final CTVideoCacheManager INSTANCE = new CTVideoCacheManager();

    public static CTVideoCacheManager getInstance() {
        return INSTANCE;
    }

    /** The complete cached file of the url, or null when it is not (fully) cached. */
    public String getCompleteFilePath(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(videoUrl.getBytes())) {
                name.append(String.format("%02x", b));
            }
            File file = new File(new File(FoundationContextHolder.getContext().getCacheDir(), "video-cache"), name.toString());
            return file.exists() ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
