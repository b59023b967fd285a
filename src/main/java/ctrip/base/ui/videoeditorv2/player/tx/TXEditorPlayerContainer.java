/*
 * Stacks a video render view and an edit view in one frame, both filling it and centered, and
 * keeps them sized to the same source video. The constructors call init, which builds the two
 * children, and setVideoSize passes valid dimensions on to both.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.base.ui.videoeditorv2.player.VideoEditView;

public class TXEditorPlayerContainer extends FrameLayout {
    private VideoEditView mVideoEditView;
    private TXEditorPlayerRenderView mVideoPlayerRenderView;

    private int mVideoWidth;
    private int mVideoHeight;

    public TXEditorPlayerContainer(@NonNull Context context) {
        this(context, null);
    }

    public TXEditorPlayerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXEditorPlayerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children draw in the order they are added, so the render view goes in first and the edit
     * view, added second, draws on top of the video. Clearing existing children first means the
     * container ends up holding only these two views.
     */
    private void init() {
        removeAllViews();
        mVideoPlayerRenderView = new TXEditorPlayerRenderView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mVideoPlayerRenderView, layoutParams);

        mVideoEditView = new VideoEditView(getContext());
        addView(mVideoEditView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public VideoEditView getVideoEditView() {
        return mVideoEditView;
    }

    /**
     * Returns the render view typed as a plain FrameLayout, the same type the player core's
     * setDataSource takes as its preview container.
     */
    public FrameLayout getVideoPlayerRenderView() {
        return mVideoPlayerRenderView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A zero or negative dimension makes the call a no-op, so the stored size and both children
     * keep their earlier values. For example, setVideoSize(1080, 0, r) changes nothing.
     * generateRatio is not checked and goes unchanged to both children.
     */
    public void setVideoSize(int videoWidth, int videoHeight, int generateRatio) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;

        mVideoEditView.setVideoSize(videoWidth, videoHeight, generateRatio);
        mVideoPlayerRenderView.setVideoSize(videoWidth, videoHeight, generateRatio);
    }
}
