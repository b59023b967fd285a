/*
 * Resolves the video player's texts by passing each language model unchanged to the shared
 * MediaToolsLanguageManager and returning its result.
 */
package ctrip.base.ui.videoplayer.language;

import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageModel;

public class CTVideoPlayerLanguageManager {

    public static String getLanguageText(MediaToolsLanguageModel model) {
        return MediaToolsLanguageManager.getLanguageText(model);
    }
}
