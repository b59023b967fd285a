package ctrip.base.ui.videoplayer.player;

/**
 * The player's events for its host; each does nothing unless the host overrides it.
 */
public abstract class CTVideoPlayerEvent {

    public void onClickToHorizontalScreen() {
    }

    public void onClickToVerticalScreen() {
    }

    public void onEmbedWindowBackBtnClick() {
    }

    public void onFunctionButtonClick() {
    }

    public void onTopRightCustomBtnClick() {
    }
}
