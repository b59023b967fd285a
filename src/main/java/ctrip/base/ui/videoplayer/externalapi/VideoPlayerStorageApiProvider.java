package ctrip.base.ui.videoplayer.externalapi;

import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;

/**
 * Where the video player keeps its files: the media tools' temp folder.
 */
public class VideoPlayerStorageApiProvider {

    /** Ends with a separator. */
    public static String getTempMediaPath() {
        return CTMediaToolsFileStorageManagerUtil.getTempMediaPath();
    }
}
