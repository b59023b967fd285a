package com.ctrip.implus.kit.utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.TextView;

import com.ctrip.implus.kit.manager.I18nStringResolver;

/**
 * Text helpers of the IM kit: the localized (Shark) text of a string resource, and the input
 * filter of the kit's text fields.
 */
public class IMTextUtils {

    public static String getSharkText(Context context, int resId) {
        return I18nStringResolver.getInstance().getI18nString(context, resId);
    }

    /**
     * Adds to the view's filters one that drops control characters other than line breaks and
     * tabs.
     */
    public static void addInputFilter(TextView textView) {
        InputFilter[] filters = textView.getFilters();
        InputFilter[] result = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, result, 0, filters.length);
        result[filters.length] = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean drop = Character.isISOControl(c) && c != '\n' && c != '\t';
                if (drop && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!drop && kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        };
        textView.setFilters(result);
    }
}
