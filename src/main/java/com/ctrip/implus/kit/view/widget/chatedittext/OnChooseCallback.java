package com.ctrip.implus.kit.view.widget.chatedittext;

/**
 * Hears the end of a choice the input bar started.
 */
public interface OnChooseCallback {
    void onChooseCancel();

    void onChooseSuccess();
}
