/*
 * start marks where the last appended piece begins, and each setter styles the range from start to
 * the current end. For example, append("a").append("bc").setBold() gives start 1 and end 3, so
 * only "bc" is bold. Call a setter only after appending non-empty text, because
 * SpannableStringBuilder rejects a zero-length EXCLUSIVE_EXCLUSIVE span.
 */
package ctrip.business.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each style applies to the piece appended last; build() puts
 * the text into the TextView.
 */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // Recorded before appending, so start is the first index of the new piece.
        start = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge unstyled, so later pieces
        // do not inherit this style.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setBold() {
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        // With no TextView, build only returns the text.
        if (textView != null) {
            textView.setText(builder);
        }
        return builder;
    }
}
