/*
 * Draws a text sticker as a vertical stack of TextViews, one for each entry of the sticker's
 * texts. The stack is cleared and rebuilt on every bind.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerTextModeModel;

/**
 * A sticker of texts, one line each, in the colours and sizes the sticker gives.
 */
public class StickerText17TemplateView extends StickerTemplateBaseView {
    private final LinearLayout mTexts;

    public StickerText17TemplateView(Context context) {
        super(context);
        mTexts = new LinearLayout(context);
        mTexts.setOrientation(LinearLayout.VERTICAL);
        addView(mTexts);
    }

    @Override
    protected void onBindData(StickerItemModel data) {
        // Cleared before the null check, so binding null data leaves the view empty instead of
        // showing the previous sticker's lines.
        mTexts.removeAllViews();
        if (data == null || data.getTexts() == null) {
            return;
        }
        for (StickerTextModeModel text : data.getTexts()) {
            TextView tv = new TextView(getContext());
            tv.setText(text.getText());
            int color = Color.WHITE;
            // Color.parseColor throws on null or malformed strings; the catch keeps white. For
            // example, "#FF0000" gives red and "red1" stays white.
            try {
                color = Color.parseColor(text.getColor());
            } catch (Exception ignored) {
            }
            tv.setTextColor(color);
            // setTextSize(float) takes scaled pixels; a size of 0 or below keeps the default.
            if (text.getSize() > 0) {
                tv.setTextSize(text.getSize());
            }
            mTexts.addView(tv);
        }
    }
}
