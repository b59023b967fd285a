/*
 * Builds the row for one log tag in code, with no layout file: each call to createItem gives a new
 * horizontal row whose views the holder exposes directly.
 */
package com.ctrip.log.library.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes the row of one log tag: its checkbox (first child) and its name.
 */
public class TagItemFactory {
    /**
     * Every row is created with this context, held for the factory's lifetime.
     */
    private final Context context;

    public TagItemFactory(Context context) {
        this.context = context;
    }

    public TagItemHolder createItem() {
        return new TagItemHolder(context);
    }

    public static class TagItemHolder {
        public final LinearLayout itemView;
        public final CheckBox checkBox;
        public final TextView tagText;

        /**
         * Package-private, so rows are made only through createItem; adding the checkbox first
         * keeps it at child index 0.
         */
        TagItemHolder(Context context) {
            itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            checkBox = new CheckBox(context);
            tagText = new TextView(context);
            itemView.addView(checkBox);
            itemView.addView(tagText);
        }
    }
}
