/*
 * Sizes a container for the SDK's rendered preview to the largest rectangle with the video's
 * aspect ratio that fits the space offered. setVideoSize stores the size and requests a new
 * layout; onMeasure then shrinks one side to match.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame the video SDK renders the preview into, kept at the video's proportions.
 */
public class TXEditorPlayerRenderView extends FrameLayout {
    private int mVideoWidth;
    private int mVideoHeight;

    public TXEditorPlayerRenderView(Context context) {
        super(context);
    }

    public void setVideoSize(int videoWidth, int videoHeight, int generateRatio) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            // A cross-multiplied comparison avoids float division, and a space wider than the
            // video is limited by its height. Example: 1080×1920 offered for a 1920×1080 video
            // gives 1080·1080 < 1920·1920, so the height becomes 1080·1080/1920 = 607 (integer
            // division).
            if (width * mVideoHeight > height * mVideoWidth) {
                width = height * mVideoWidth / mVideoHeight;
            } else {
                height = width * mVideoHeight / mVideoWidth;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
