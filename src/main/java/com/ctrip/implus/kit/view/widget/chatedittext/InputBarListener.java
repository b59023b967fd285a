package com.ctrip.implus.kit.view.widget.chatedittext;

/**
 * Hears the input bar's typing and its fast reply button.
 */
public interface InputBarListener {
    void onTextChange(String text);

    void onQuickReplyClick();
}
