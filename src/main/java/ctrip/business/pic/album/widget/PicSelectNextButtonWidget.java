/*
 * Builds, in code, a frame with one centred, white, 14 sp label padded 12 dp on each side.
 * setShowText adds the count of checked items to the label. setWidgetClickable switches both the
 * clickable and the enabled state, and swaps the background for the album theme and that state.
 */
package ctrip.business.pic.album.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;

/**
 * The picker's "next" button: its text with the number of checked items, coloured by the album's
 * theme and drawn disabled while nothing is checked.
 */
public class PicSelectNextButtonWidget extends FrameLayout {
    private final TextView textView;

    public PicSelectNextButtonWidget(Context context) {
        this(context, null);
    }

    public PicSelectNextButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        // The label fills the frame's height and wraps its width, so the frame's width follows the
        // text.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setShowText(String text, int badgeNumber) {
        // Example: text "Next" with badgeNumber 3 shows "Next(3)". With 0 or a negative number,
        // only the text is shown.
        textView.setText(badgeNumber > 0 ? text + "(" + badgeNumber + ")" : text);
    }

    public void setWidgetClickable(AlbumConfig.AlbumTheme theme, boolean clickable) {
        // Clickable and enabled are set together, so a disabled button takes no taps and shows the
        // disabled look.
        setClickable(clickable);
        setEnabled(clickable);
        // The background is taken from the resource manager, chosen by theme and by state, on
        // every call.
        setBackground(MediaToolsResourceManager.getInstance().getPicSelectNextBg(getContext(), clickable, theme));
    }
}
