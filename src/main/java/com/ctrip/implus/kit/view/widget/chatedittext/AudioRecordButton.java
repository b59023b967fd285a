/*
 * A press-and-hold button that drives RecordManager through one voice recording. A press starts
 * recording with the listener set earlier. Moves track whether the finger is above the button's
 * top edge, and RecordManager is told only when that changes. Release sends the recording unless
 * the finger is above the edge, and a system cancel always discards it. The canceling flag is the
 * only state carried between these events.
 */
package com.ctrip.implus.kit.view.widget.chatedittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.ctrip.implus.kit.manager.RecordManager;

import audio.AudioRecordFinishListener;

/**
 * Hold to talk: pressing starts a recording, releasing sends it, and sliding up out of the button
 * before releasing cancels it.
 */
public class AudioRecordButton extends AppCompatButton {
    private AudioRecordFinishListener listener;
    private boolean canceling;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioRecordFinishListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecordManager recordManager = RecordManager.getInstance(getContext());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each press, so the cancel state of an earlier gesture does not carry
                // over.
                canceling = false;
                setPressed(true);
                recordManager.startRecord(getContext(), listener);
                // Returning true claims the gesture, so the later move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a finger above the top edge counts as out; leaving by the sides or the
                // bottom still counts as inside.
                boolean out = event.getY() < 0;
                // Only crossings of the edge are reported, not every move.
                if (out != canceling) {
                    canceling = out;
                    if (out) {
                        recordManager.onMoveToCancel(getContext());
                    } else {
                        recordManager.onSlideMove(getContext());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // ACTION_CANCEL discards the clip even when the finger was still inside the
                // button.
                if (canceling || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recordManager.cancelRecord(getContext());
                } else {
                    recordManager.finishRecord(getContext());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
