package ctrip.base.ui.videoplayer.externalapi;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;

import java.util.Map;

/**
 * The video player's logs, written through the media tools' log provider.
 */
public class VideoPlayerLogApiProvider {

    public static void logDevTrace(String tag, Map<String, Object> params) {
        CTMediaToolsLogApiProvider.logDevTrace(tag, params);
    }
}
