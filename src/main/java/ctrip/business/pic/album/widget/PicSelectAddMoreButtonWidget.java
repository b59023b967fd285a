/*
 * Builds, in code, a frame holding one centred text view with an icon to the left of its text. The
 * colour and icon come from MediaToolsResourceManager, but the label is a fixed string, not one
 * taken from the language manager. It starts hidden, so the owner must make it visible.
 */
package ctrip.business.pic.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;

/**
 * The button under a picker list, shown while only some photos may be read, that lets the user
 * choose more of them.
 */
public class PicSelectAddMoreButtonWidget extends FrameLayout {

    public PicSelectAddMoreButtonWidget(Context context) {
        this(context, null);
    }

    public PicSelectAddMoreButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView textView = new TextView(context);
        textView.setText("选择更多照片");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Colour and icon are looked up once, with the context given at construction.
        textView.setTextColor(MediaToolsResourceManager.getInstance().getBlackTextColor(context));
        textView.setCompoundDrawablesWithIntrinsicBounds(MediaToolsResourceManager.getInstance().getPicSelectAddMoreIconResId(context), 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // GONE takes no space in the layout until the owner shows the widget.
        setVisibility(GONE);
    }
}
