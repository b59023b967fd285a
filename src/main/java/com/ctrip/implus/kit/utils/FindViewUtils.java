package com.ctrip.implus.kit.utils;

import android.view.View;

/**
 * Looks up a view of the IM kit's layouts as the type the caller wants; a null parent gives null.
 */
public class FindViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }
}
