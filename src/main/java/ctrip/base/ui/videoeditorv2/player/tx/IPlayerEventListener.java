package ctrip.base.ui.videoeditorv2.player.tx;

/**
 * What the player core tells its view.
 */
public interface IPlayerEventListener {
    void onCompletion();

    void onPreviewError(int errorCode, String errorMsg);

    void onPreviewProgress(long currentPosition);

    /** The core reports the position with the video's duration; the view takes the position. */
    default void onPlayPositionUpdate(long currentPosition, long duration) {
        onPreviewProgress(currentPosition);
    }
}
