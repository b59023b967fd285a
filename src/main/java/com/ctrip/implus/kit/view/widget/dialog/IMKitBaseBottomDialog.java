/*
 * Base for bottom-anchored, full-width dialogs. onCreate sets gravity, animation and width, takes
 * the height from height(), pads the content frame by topMargin(), and installs a back-key
 * listener that defers to onKeyBack. Subclasses override these three hooks.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ctrip.implus.kit.R;

/**
 * BottomDialog base
 */
public class IMKitBaseBottomDialog extends Dialog {
    protected Context mContext;

    public IMKitBaseBottomDialog(@NonNull Context context) {
        super(context, R.style.imkitBottomDialog);
        this.mContext = context;
    }

    private void setOnKeyListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press down goes to onKeyBack, not repeats or the key
                // release. Returning true consumes it; false leaves the default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    return onKeyBack();
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.imkitBottomDialogAnim);

        final View decorView = window.getDecorView();
        final View contentView = decorView.findViewById(Window.ID_ANDROID_CONTENT);

        if (contentView != null) {
            contentView.setPadding(0, topMargin(), 0, 0);
            // Taps that reach the content frame itself, such as in the top padding, dismiss the
            // dialog.
            contentView.setOnClickListener(v -> {
                dismiss();
            });
        }

        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = height();
        window.setAttributes(wlp);

        // Installed in onCreate, so it replaces any key listener set earlier.
        setOnKeyListener();
    }

    protected boolean onKeyBack() {
        return false;
    }

    /**
     * Extra top padding, in pixels, on the content frame.
     */
    protected int topMargin() {
        return 0;
    }

    protected int height() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
