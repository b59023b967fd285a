package com.ctrip.implus.kit.utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.TextView;

import com.ctrip.implus.kit.manager.I18nStringResolver;

/**
 * Text helpers of the kit: the localized text of a string resource, and the input filter that
 * keeps emoji characters out of the kit's text fields (the chat sends expressions as [name]).
 */
public class IMTextUtils {

    public static String getSharkText(Context context, int resId) {
        return I18nStringResolver.getInstance().getI18nString(context, resId);
    }

    public static void addInputFilter(TextView textView) {
        InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isSurrogate(c)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        };
        InputFilter[] filters = textView.getFilters();
        InputFilter[] added = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, added, 0, filters.length);
        added[filters.length] = emojiFilter;
        textView.setFilters(added);
    }
}
