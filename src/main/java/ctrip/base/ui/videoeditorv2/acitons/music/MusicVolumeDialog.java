/*
 * Bottom sheet built in code with two 0 to 100 seek bars and a confirm bar. A user drag on either
 * bar reports the new level, scaled to 0 to 1, through onPlayVideoVolumeChange or
 * onPlayMusicVolumeChange so playback changes at once. Confirm reports both bar levels through
 * onConfirm, close reports onCancel, and each then dismisses the sheet. setVolume only moves the
 * bars and reports nothing.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;

/**
 * Two volume bars, the video's sound and the music, 0 to 100; moves apply at once, confirm keeps
 * them and close goes back.
 */
public class MusicVolumeDialog extends Dialog {

    public interface MusicVolumeListener {
        void onCancel();

        void onConfirm(float videoVolume, float musicVolume);

        void onPlayMusicVolumeChange(float volume);

        void onPlayVideoVolumeChange(float volume);
    }

    private final SeekBar mVideoBar;
    private final SeekBar mMusicBar;
    private MusicVolumeListener mListener;

    public MusicVolumeDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        mVideoBar = bar(context, root, "原声");
        mMusicBar = bar(context, root, "配乐");
        // The flag tells each listener which bar it serves, so one class handles both.
        mVideoBar.setOnSeekBarChangeListener(new Change(true));
        mMusicBar.setOnSeekBarChangeListener(new Change(false));
        CTMultipleVideoEditorBottomConfirmView confirmView = new CTMultipleVideoEditorBottomConfirmView(context, null);
        confirmView.setBottomMenuClickListener(new CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener() {
            @Override
            public void onBottomCloseBtnClick() {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }

            @Override
            public void onBottomConfirmBtnClick() {
                if (mListener != null) {
                    // Reads the bars, not the last reported values; e.g. progress 35 gives 0.35.
                    mListener.onConfirm(mVideoBar.getProgress() / 100f, mMusicBar.getProgress() / 100f);
                }
                dismiss();
            }
        });
        root.addView(confirmView);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Pins the sheet to the bottom at full width, with its height taken from the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static SeekBar bar(Context context, LinearLayout root, String title) {
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextColor(Color.WHITE);
        root.addView(titleTv);
        SeekBar bar = new SeekBar(context);
        // Levels are integers from 0 to 100, so volume moves in steps of 0.01.
        bar.setMax(100);
        root.addView(bar);
        return bar;
    }

    public void setMusicVolumeListener(MusicVolumeListener listener) {
        mListener = listener;
    }

    /**
     * Expects volumes from 0 to 1; the cast truncates, e.g. 0.559 gives 55, and SeekBar clamps
     * anything outside 0 to 100.
     */
    public void setVolume(float videoVolume, float musicVolume) {
        mVideoBar.setProgress((int) (videoVolume * 100));
        mMusicBar.setProgress((int) (musicVolume * 100));
    }

    private class Change implements SeekBar.OnSeekBarChangeListener {
        private final boolean video;

        Change(boolean video) {
            this.video = video;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is false for setVolume, so filling in the bars does not echo back as a live
            // change.
            if (fromUser && mListener != null) {
                if (video) {
                    mListener.onPlayVideoVolumeChange(progress / 100f);
                } else {
                    mListener.onPlayMusicVolumeChange(progress / 100f);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
