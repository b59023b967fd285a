package ctrip.base.ui.videoplayer.language;

import ctrip.base.ui.mediatools.language.MediaToolsLanguageModel;

/**
 * The video player's texts: a lookup key with its Chinese default.
 */
public class CTVideoPlayerLanguageData {

    public static MediaToolsLanguageModel getSaveVideoSuccessTextData() {
        return new MediaToolsLanguageModel("key.platform.video.player.save.success", "视频已保存到相册");
    }

    public static MediaToolsLanguageModel getSaveVideoFailTextData() {
        return new MediaToolsLanguageModel("key.platform.video.player.save.fail", "视频保存失败");
    }
}
