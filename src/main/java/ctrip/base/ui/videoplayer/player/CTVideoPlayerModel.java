/*
 * Holds what a player is set up with, and is filled only through the nested Builder. The builder
 * writes straight into the single model it creates, so build returns that same object on every
 * call, and setter calls made after build still change it. The event object is the host's hook for
 * screen-orientation and button callbacks; its methods do nothing by default.
 */
package ctrip.base.ui.videoplayer.player;

/**
 * What a video player plays and how: the video and its cover, the embedding, and the host's
 * event listener.
 */
public class CTVideoPlayerModel {

    public enum DescribeStyleEnum {
        DEFAULT, SIMPLE
    }

    public enum PlayerControlStyleEnum {
        CONTROL_STYLE_DEFAULT, CONTROL_STYLE_SIMPLE
    }

    private String videoUrl;
    private String coverImageUrl;
    private boolean isFullScreenEmbed;
    private boolean isShowOperationMenuFirstIn;
    private boolean isOffsetStatusBarInFullScreen;
    /**
     * Stays null unless setCtVideoPlayerEvent is called, so readers of getCtVideoPlayerEvent must
     * allow for null.
     */
    private CTVideoPlayerEvent ctVideoPlayerEvent;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public CTVideoPlayerEvent getCtVideoPlayerEvent() {
        return ctVideoPlayerEvent;
    }

    public static class Builder {
        /**
         * Created together with the builder and handed out by build itself, not as a copy.
         */
        private final CTVideoPlayerModel model = new CTVideoPlayerModel();

        public Builder setVideoUrl(String videoUrl) {
            model.videoUrl = videoUrl;
            return this;
        }

        public Builder setCoverImageUrl(String coverImageUrl) {
            model.coverImageUrl = coverImageUrl;
            return this;
        }

        public Builder setIsFullScreenEmbed(boolean isFullScreenEmbed) {
            model.isFullScreenEmbed = isFullScreenEmbed;
            return this;
        }

        public Builder setIsShowOperationMenuFirstIn(boolean isShowOperationMenuFirstIn) {
            model.isShowOperationMenuFirstIn = isShowOperationMenuFirstIn;
            return this;
        }

        public Builder setIsOffsetStatusBarInFullScreen(boolean isOffsetStatusBarInFullScreen) {
            model.isOffsetStatusBarInFullScreen = isOffsetStatusBarInFullScreen;
            return this;
        }

        public Builder setCtVideoPlayerEvent(CTVideoPlayerEvent event) {
            model.ctVideoPlayerEvent = event;
            return this;
        }

        /**
         * Returns the same instance on every call, so two builds from one builder share their
         * state.
         */
        public CTVideoPlayerModel build() {
            return model;
        }
    }
}
