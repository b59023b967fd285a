/*
 * Bottom sheet that lets the user pick where a music window as long as the video begins. setData
 * reads the music file's length and sets the bar's range so the window never runs past the end of
 * the music, then shows the window's start and end. Each bar change updates the label; releasing
 * the bar sends the window to the player and replays. Confirm reports the bar's window to
 * onMusicCutConfirm, close reports onMusicCutCancel, and both dismiss. Bar values are
 * milliseconds, like the duration the retriever reports.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.cut;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.base.ui.videoeditorv2.acitons.music.MusicItemModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;

/**
 * Picks where in the music the video's sound track starts: a window as long as the video slides
 * over the music; the bar's moves are heard at once, confirm keeps the window.
 */
public class MusicCutDialog extends Dialog {

    public interface MusicCutListener {
        void onMusicCutConfirm(long startTime, long endTime);

        void onMusicCutCancel();
    }

    private final EditorPlayerController mPlayerController;
    private final SeekBar mStartBar;
    private final TextView mTimeTv;
    private MusicCutListener mListener;
    /**
     * Window length in milliseconds; the label, the player and the confirmed end all add it to the
     * bar's start.
     */
    private long mVideoDuration;

    public MusicCutDialog(@NonNull Context context, EditorPlayerController controller) {
        super(context);
        mPlayerController = controller;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        mTimeTv = new TextView(context);
        mTimeTv.setTextColor(Color.WHITE);
        root.addView(mTimeTv);
        mStartBar = new SeekBar(context);
        root.addView(mStartBar);
        mStartBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user and code changes alike, so setData's setProgress also refreshes
                // the label.
                showTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player gets the new window only on release, not on every move during the
                // drag.
                mPlayerController.setBGMStartEndTime(seekBar.getProgress(), seekBar.getProgress() + mVideoDuration);
                mPlayerController.rePlay();
            }
        });
        CTMultipleVideoEditorBottomConfirmView confirmView = new CTMultipleVideoEditorBottomConfirmView(context, null);
        confirmView.setBottomMenuClickListener(new CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener() {
            @Override
            public void onBottomCloseBtnClick() {
                if (mListener != null) {
                    mListener.onMusicCutCancel();
                }
                dismiss();
            }

            @Override
            public void onBottomConfirmBtnClick() {
                if (mListener != null) {
                    mListener.onMusicCutConfirm(mStartBar.getProgress(), mStartBar.getProgress() + mVideoDuration);
                }
                dismiss();
            }
        });
        root.addView(confirmView);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Needs to run before the dialog is used, since mVideoDuration and the bar's range are set
     * only here.
     */
    public void setData(MusicItemModel model, long videoDuration, long startTime, long endTime) {
        mVideoDuration = videoDuration;
        long musicDuration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.getInnerMusicPath());
            // Any failure, e.g. an unreadable path or a missing duration whose null text
            // Long.parseLong rejects, leaves musicDuration at 0 and is only printed.
            musicDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Largest start that still fits the window: music 180000 ms and video 30000 ms give
        // 150000; music shorter than the video gives 0, a single position.
        mStartBar.setMax((int) Math.max(0, musicDuration - videoDuration));
        // A startTime beyond the range is clamped by SeekBar to the bar's max.
        mStartBar.setProgress((int) startTime);
        showTime();
    }

    private void showTime() {
        mTimeTv.setText(MultipleVideoEditorUtil.formatTime(mStartBar.getProgress()) + " - "
                + MultipleVideoEditorUtil.formatTime(mStartBar.getProgress() + mVideoDuration));
    }

    public void setMusicCutListener(MusicCutListener listener) {
        mListener = listener;
    }
}
