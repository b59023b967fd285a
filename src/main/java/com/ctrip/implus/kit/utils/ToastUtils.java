/*
 * Builds and shows toasts, falling back to the context held by ContextHolder when the caller
 * passes none. All three methods share the same guard, so no toast appears without a context and
 * non-empty text. showCustomImgToast builds its own view instead of the platform's default toast
 * text.
 */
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
        // Checked after the fallback: if ContextHolder also returns null, the call quietly does
        // nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        if (context == null) {
            context = ContextHolder.getContext();
        }
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A short toast of the text under an icon (such as the success mark).
     */
    public static void showCustomImgToast(Context context, String text, int iconRes) {
        if (context == null) {
            context = ContextHolder.getContext();
        }
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // A vertical, centred layout puts the icon above the message text, both created in code so
        // no layout resource is needed.
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setGravity(android.view.Gravity.CENTER);
        android.widget.ImageView icon = new android.widget.ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        android.widget.TextView message = new android.widget.TextView(context);
        message.setText(text);
        layout.addView(message);
        // A toast built with new Toast needs both setView and setDuration before show; makeText is
        // not used here because it supplies its own text view.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
