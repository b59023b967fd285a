package com.ctrip.implus.kit.utils;

import android.view.View;

/**
 * Looks up a view of the IM kit's layouts; a null parent gives null.
 */
public class FindViewUtils {

    public static View findView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }
}
