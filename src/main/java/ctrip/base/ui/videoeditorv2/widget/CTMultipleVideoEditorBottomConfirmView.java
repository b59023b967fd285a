/*
 * Inflates the panels' bottom bar layout and routes its close and confirm buttons to one listener.
 * Clicks that come before a listener is set, or after it is set to null, do nothing.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import ctrip.android.commoncomponent.R;

/**
 * The editor panels' bottom bar: close on the left, confirm on the right.
 */
public class CTMultipleVideoEditorBottomConfirmView extends FrameLayout {

    public interface OnBottomMenuClickListener {
        void onBottomCloseBtnClick();

        void onBottomConfirmBtnClick();
    }

    private OnBottomMenuClickListener mListener;

    public CTMultipleVideoEditorBottomConfirmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated straight into this view (attachToRoot true), so the buttons are
        // looked up on this.
        LayoutInflater.from(context).inflate(R.layout.common_multiple_video_editor_bottom_confirm_view, this, true);
        findViewById(R.id.bottom_confirm_close_btn).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBottomCloseBtnClick();
            }
        });
        findViewById(R.id.bottom_confirm_confirm_btn).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBottomConfirmBtnClick();
            }
        });
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setBottomMenuClickListener(OnBottomMenuClickListener listener) {
        mListener = listener;
    }
}
