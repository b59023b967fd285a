package com.ctrip.implus.kit.utils;

import android.view.View;

import ctrip.foundation.imm.CtripInputMethodManager;

/**
 * Shows or hides the soft keyboard for a view; a null view does nothing.
 */
public class InputMethodUtils {

    public static void showSoftKeyboard(View view) {
        CtripInputMethodManager.showSoftInput(view);
    }

    public static void hideSoftKeyboard(View view) {
        CtripInputMethodManager.hideSoftInput(view);
    }
}
