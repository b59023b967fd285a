/*
 * A horizontal row with one plain TextView button per Option. Each rebuild replaces every earlier
 * button, and a tap hands that button's Option to the listener given with the list.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of options in a sticker's menu.
 */
public class StickerV2PopupWindowOptionsView extends LinearLayout {

    public enum Option {
        /**
         * Each option carries the label shown on its button.
         */
        DELETE("删除"), SET_TIME("设置时长");

        private final String text;

        Option(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public interface OnOptionClickListener {
        void onClick(Option option);
    }

    public StickerV2PopupWindowOptionsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Sets a black background at alpha 0xCC, about 80% opaque.
        setBackgroundColor(Color.parseColor("#CC000000"));
    }

    public void setOptions(List<Option> options, final OnOptionClickListener listener) {
        // Clearing first means repeated calls replace the buttons instead of adding to them. A
        // null list leaves an empty row.
        removeAllViews();
        if (options == null) {
            return;
        }
        for (final Option option : options) {
            TextView item = new TextView(getContext());
            item.setText(option.getText());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, not density-scaled units.
            item.setPadding(30, 16, 30, 16);
            item.setOnClickListener(v -> listener.onClick(option));
            addView(item);
        }
    }
}
