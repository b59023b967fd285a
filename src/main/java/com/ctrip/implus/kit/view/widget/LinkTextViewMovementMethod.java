package com.ctrip.implus.kit.view.widget;

import android.text.method.LinkMovementMethod;

/**
 * Lets the clickable spans of a chat line (links, "edit again") take taps.
 */
public class LinkTextViewMovementMethod extends LinkMovementMethod {
    private static LinkTextViewMovementMethod instance;

    public static LinkTextViewMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTextViewMovementMethod();
        }
        return instance;
    }
}
