package com.ctrip.implus.kit.utils;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Links in chat text, and the base of the H5 pages the chat opens.
 */
public class URLUtils {
    private static final String BASE_URL = "https://m.travel.example";

    public static String getBaseURL() {
        return BASE_URL;
    }

    /**
     * Shows text with its web addresses and phone numbers as tappable links.
     */
    public static void changeHttpOrTelURLView(TextView textView, String text, boolean right) {
        if (textView == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannable);
    }
}
