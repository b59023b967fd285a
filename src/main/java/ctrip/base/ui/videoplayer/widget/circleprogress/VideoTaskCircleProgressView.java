/*
 * Panel with a rounded, translucent black background that holds a circular progress, a title text
 * and a cancel button, all inflated from a layout. Each constructor runs init, and the public
 * setters pass straight through to the child views found there.
 */
package ctrip.base.ui.videoplayer.widget.circleprogress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.ctvideoplayer.R;
import ctrip.foundation.util.DeviceUtil;

public class VideoTaskCircleProgressView extends FrameLayout {

    private CircleProgress mCircleProgress;
    private TextView mTextView;
    private View mCancelBtn;

    public VideoTaskCircleProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoTaskCircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoTaskCircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot set to true returns this view, so the background set below
        // goes on the panel itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_video_task_circle_progress_layout, this, true);
        // These IDs must exist in the layout, because the setters use the fields without null
        // checks.
        mCircleProgress = rootView.findViewById(R.id.circleprogress_view);
        mTextView = rootView.findViewById(R.id.circleprogress_title_tv);
        mCancelBtn = rootView.findViewById(R.id.circleprogress_close_btn);

        GradientDrawable rootBg = new GradientDrawable();
        rootBg.setGradientType(GradientDrawable.RECTANGLE);
        rootBg.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        // ARGB color string: translucent black.
        rootBg.setColor(Color.parseColor("#BF000000"));
        rootView.setBackground(rootBg);
    }

    public void setOnCancelBtnClickListener(OnClickListener cancelBtnClickListener) {
        mCancelBtn.setOnClickListener(cancelBtnClickListener);
    }

    public void setProgress(int progress) {
        // CircleProgress ignores values outside 0 to 100.
        mCircleProgress.setProgress(progress);
    }

    public void setShowCancelBtn(boolean showCancelBtn) {
        // INVISIBLE, not GONE, keeps the button's space, so the layout does not shift when the
        // button is toggled.
        mCancelBtn.setVisibility(showCancelBtn ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }
}
