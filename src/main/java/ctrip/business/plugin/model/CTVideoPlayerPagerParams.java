package ctrip.business.plugin.model;

import java.io.Serializable;

import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;

/**
 * A page's request to show a video: the video, its cover, and the page its function button opens.
 */
public class CTVideoPlayerPagerParams implements Serializable {
    public String videoUrl;
    public String coverImageUrl;
    public String entrySchemaUrl;
    /**
     * Plays once instead of over and over.
     */
    public boolean isNotLooping;

    public static CTVideoPlayerModel.Builder buildBuilder(CTVideoPlayerPagerParams params) {
        return new CTVideoPlayerModel.Builder()
                .setVideoUrl(params.videoUrl)
                .setCoverImageUrl(params.coverImageUrl);
    }
}
