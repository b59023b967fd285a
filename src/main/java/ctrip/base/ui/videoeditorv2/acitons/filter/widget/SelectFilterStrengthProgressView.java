/*
 * Wraps two filter seek bars and a text label into a strength control that works in fractions from
 * 0 to 1. Only the front bar is listened to; the background bar is set only from code, through
 * setStrengthProgressData. Drags by the user are reported on every change and once more on
 * release.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.commoncomponent.R;

/**
 * @Description：强度调节框
 */
public class SelectFilterStrengthProgressView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnStrengthProgressChangeListener {
        void onStrengthProgressChanged(float progress);
    }

    private SelectFilterSeekBar mSeekBar;
    private SelectFilterSeekBar mBgSeekBar;
    private TextView mStrengthProgressTv;
    private OnStrengthProgressChangeListener mListener;


    /**
     * Scales fractions to whole steps: 0.35 becomes 35, and 35 is reported back as 0.35.
     */
    private static final int MAX_PROGRESS = 100;

    public SelectFilterStrengthProgressView(@NonNull Context context) {
        this(context, null);
    }

    public SelectFilterStrengthProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectFilterStrengthProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_media_editor_select_filter_strength_progress_view, this, true);
        mSeekBar = this.findViewById(R.id.filter_strength_seekbar);
        mBgSeekBar = this.findViewById(R.id.filter_strength_seekbar_bg);
        mStrengthProgressTv = this.findViewById(R.id.filter_strength_progress_tv);

        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setMax(MAX_PROGRESS);
        mBgSeekBar.setMax(MAX_PROGRESS);

    }

    public void setOnStrengthProgressChangeListener(OnStrengthProgressChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Redraws the bar's own progress label and copies the value into the text view, for both
        // user and programmatic changes.
        mSeekBar.onMyProgressChanged();
        mStrengthProgressTv.setText(progress + "");
        // A programmatic setProgress also lands here with fromUser false, so
        // setStrengthProgressData does not echo back to the listener.
        if (fromUser && mListener != null) {
            mListener.onStrengthProgressChanged((float) seekBar.getProgress() / MAX_PROGRESS);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            // Sends the final value once more on release, even if nothing changed during the drag.
            mListener.onStrengthProgressChanged((float) seekBar.getProgress() / MAX_PROGRESS);
        }
    }

    public void setStrengthProgressData(float progress, float bgProgress) {
        // The cast truncates, so 0.257 gives 25 and 0.999 gives 99.
        int tem = (int) (progress * MAX_PROGRESS);
        mSeekBar.setProgress(tem);
        mStrengthProgressTv.setText(tem + "");
        tem = (int) (bgProgress * MAX_PROGRESS);
        mBgSeekBar.setProgress(tem);
    }
}
