package ctrip.base.ui.videoeditorv2.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layer over the player that the editor's stickers sit on, sized like the video.
 */
public class VideoEditView extends FrameLayout {
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoEditView(Context context) {
        super(context);
    }

    public void setVideoSize(int videoWidth, int videoHeight, int generateRatio) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }
}
