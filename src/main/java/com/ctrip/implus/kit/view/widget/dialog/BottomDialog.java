/*
 * Builds the whole question sheet in code and shows it at once: a grey message line, then a red
 * confirm row and a dark cancel row, each closing the dialog before running its listener.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question at the bottom of the screen with a confirm and a cancel button (delete, recall,
 * save picture ...).
 */
public class BottomDialog extends IMKitBaseBottomDialog {

    public BottomDialog(Context context) {
        super(context);
    }

    /**
     * Mind the argument order: the negative listener comes before the positive one, while the
     * texts are positive first. Either listener may be null, in which case the row only closes the
     * dialog.
     */
    public static BottomDialog showNoticeDialog(Context context, String message, String positiveText, String negativeText,
                                                View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        final BottomDialog dialog = new BottomDialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // The message row gets a null listener, so tapping it does nothing.
        root.addView(row(context, message, 0xFF999999, null));
        root.addView(row(context, positiveText, 0xFFFF4D4F, v -> {
            dialog.dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        }));
        root.addView(row(context, negativeText, 0xFF333333, v -> {
            dialog.dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }));
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private static TextView row(Context context, String text, int color, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        // 14dp turned into whole pixels: at density 3 it is 42 px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        return row;
    }
}
