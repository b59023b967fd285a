/*
 * Builds the top bar in code, with each child in a FrameLayout gravity slot: a back text on the
 * left, the music widget centred and hidden at first, and a next text on the right. Both texts
 * call one listener, and clicks do nothing until it is set. The next text takes the theme colour
 * once a theme manager is given. The music widget is handed out for the caller to show and drive.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.base.ui.videoeditorv2.acitons.music.MusicPlayerWidget;
import ctrip.base.ui.videoeditorv2.util.ThemeColorManager;

/**
 * The video editor's top bar: back, the music widget in the middle and next.
 */
public class CTMultipleVideoEditorTopMenuView extends FrameLayout {

    public interface VideoContentEditorTopMenuListener {
        void onBackBtnClick();

        void onNextBtnClick();
    }

    private final TextView mNextBtn;
    private final MusicPlayerWidget mMusicPlayerWidget;
    private VideoContentEditorTopMenuListener mListener;

    public CTMultipleVideoEditorTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView backBtn = text(context, "返回");
        addView(backBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mMusicPlayerWidget = new MusicPlayerWidget(context);
        // Starts as GONE, so it takes no space until a caller makes it visible through
        // getMusicPlayerWidget.
        mMusicPlayerWidget.setVisibility(GONE);
        addView(mMusicPlayerWidget, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mNextBtn = text(context, "下一步");
        addView(mNextBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        backBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBackBtnClick();
            }
        });
        mNextBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNextBtnClick();
            }
        });
    }

    /**
     * Shared styling for the two texts: white, with fixed padding in pixels that is not scaled by
     * density.
     */
    private static TextView text(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(30, 24, 30, 24);
        return tv;
    }

    public void setVideoContentEditorTopMenuListener(VideoContentEditorTopMenuListener listener) {
        mListener = listener;
    }

    public void setThemeColorManager(ThemeColorManager manager) {
        // Only the next text takes the theme colour, and back stays white.
        mNextBtn.setTextColor(manager.getThemeColor());
    }

    public MusicPlayerWidget getMusicPlayerWidget() {
        return mMusicPlayerWidget;
    }
}
