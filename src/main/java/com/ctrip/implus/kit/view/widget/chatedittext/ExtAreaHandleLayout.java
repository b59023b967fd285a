package com.ctrip.implus.kit.view.widget.chatedittext;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * A layout with an area under it (the ext area) that holds the emoji, media or reply panels in
 * place of the soft keyboard. mExtAreaState is 10 while that area is closed and 11 while it is
 * open; subclasses hear the keyboard come up and the area's height change.
 */
public class ExtAreaHandleLayout extends LinearLayout {
    protected static final int EXT_AREA_HIDDEN = 10;
    protected static final int EXT_AREA_SHOWN = 11;

    protected Context mContext;
    protected int mExtAreaState = EXT_AREA_HIDDEN;
    private View extAreaView;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getHeight() - visible.bottom;
            // A gap of more than a fifth of the screen is the soft keyboard.
            boolean keyboard = height > root.getHeight() / 5;
            if (keyboard && keyboardHeight == 0) {
                keyboardHeight = height;
                onSoftKeyboardPop(height);
            } else if (!keyboard) {
                keyboardHeight = 0;
            }
        }
    };

    public ExtAreaHandleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        super.onDetachedFromWindow();
    }

    protected void setExtAreaLayoutView(View view) {
        extAreaView = view;
    }

    /**
     * The keyboard came up: the panels give way to it.
     */
    protected void onSoftKeyboardPop(int softKeyHeight) {
        hideExtArea();
    }

    protected void extAreaHeightChanged(int height) {
    }

    protected void showExtArea() {
        mExtAreaState = EXT_AREA_SHOWN;
        if (extAreaView != null) {
            extAreaView.setVisibility(View.VISIBLE);
            extAreaHeightChanged(Math.max(1, extAreaView.getHeight()));
        }
    }

    protected void hideExtArea() {
        mExtAreaState = EXT_AREA_HIDDEN;
        if (extAreaView != null) {
            extAreaView.setVisibility(View.GONE);
        }
        extAreaHeightChanged(0);
    }

    /**
     * Closes the area after delay ms, so the keyboard can come up into its place first.
     */
    protected void hideExtArea(int delay) {
        mExtAreaState = EXT_AREA_HIDDEN;
        postDelayed(this::hideExtArea, delay);
    }

    protected void openSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
