/*
 * Shows a single line that scrolls as a marquee only when asked to and when the text is wider than
 * a width the caller sets with initTextLength. isFocused is overridden to return that flag, so the
 * marquee runs without the view holding real focus.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line name that scrolls (marquee) while it is "focused" and is longer than its width.
 */
public class VideoEditorMarqueeTextView extends AppCompatTextView {

    private boolean mMarqueeFocused;
    private int mTextLength;

    public VideoEditorMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** The width the text takes in the view's paint. */
    public static float getTextViewLength(TextView textView, String text) {
        return textView.getPaint().measureText(text == null ? "" : text);
    }

    public void initTextLength(int length, String text) {
        mTextLength = length;
        setText(text);
    }

    public void updateRelText(String text) {
        setText(text);
    }

    public void setMarqueeFocused(boolean focused) {
        // Example: with mTextLength 300 and a text measuring 420 px, focusing makes it scroll,
        // while a 280 px text stays still. updateRelText does not re-check the width, so call this
        // again after the text changes.
        mMarqueeFocused = focused && getTextViewLength(this, String.valueOf(getText())) > mTextLength;
        setSelected(mMarqueeFocused);
    }

    @Override
    public boolean isFocused() {
        return mMarqueeFocused;
    }
}
