package com.ctrip.implus.kit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ctrip.implus.lib.utils.ContextHolder;

/**
 * Short toasts of the IM kit. A null context falls back to the held application context; empty
 * text shows nothing.
 */
public class ToastUtils {

    public static void showShortToast(Context context, String text) {
        if (context == null) {
            context = ContextHolder.getContext();
        }
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
