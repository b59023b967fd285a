package ctrip.base.ui.videoplayer.player.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The video player's progress bar: played progress with the buffered part as secondary progress.
 */
public class CTVideoPlayerSeekbarView extends AppCompatSeekBar {

    public CTVideoPlayerSeekbarView(Context context) {
        super(context);
    }

    public CTVideoPlayerSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
