/*
 * Tip view that inflates its layout into itself and shows either a fixed music prompt or
 * caller-supplied text in its one TextView.
 */
package ctrip.base.ui.videoeditorv2.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.commoncomponent.R;

public class MusicTipsView extends FrameLayout {

    private TextView mContentTv;

    public MusicTipsView(@NonNull Context context) {
        this(context, null);
    }

    public MusicTipsView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicTipsView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing true attaches the layout as this frame's child, so findViewById on the next line
        // can find the text view.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_music_tips_layout, this, true);
        mContentTv = findViewById(R.id.music_tips_content_tv);
    }

    public void setContentTv() {
        mContentTv.setText("来点音乐，动次打次!");
    }

    public void setContentTv(String text) {
        mContentTv.setText(text);
    }
}
