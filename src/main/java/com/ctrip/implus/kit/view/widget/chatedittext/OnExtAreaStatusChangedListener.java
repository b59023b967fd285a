package com.ctrip.implus.kit.view.widget.chatedittext;

/**
 * Hears the input bar's keyboard or panel area open and close.
 */
public interface OnExtAreaStatusChangedListener {
    void onAreaStatusChanged(boolean isOpenArea);
}
