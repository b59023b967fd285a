package com.ctrip.implus.kit.utils;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the result typed as the caller's view class; a null root gives null.
 */
public class FindViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        if (root == null) {
            return null;
        }
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        if (activity == null) {
            return null;
        }
        return (T) activity.findViewById(id);
    }
}
