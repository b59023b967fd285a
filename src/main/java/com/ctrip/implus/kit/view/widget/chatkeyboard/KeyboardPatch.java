/*
 * Pads a given content view so it sits above the soft keyboard, and reports when the keyboard
 * opens or closes. enable() puts the window in resize mode and registers a global layout listener
 * on the decor view. On each layout pass that listener measures the gap below the visible frame
 * and applies it as the content view's bottom padding. It notifies the listener only when the open
 * state flips. disable() switches back to pan mode and unregisters the same listener instance.
 */
package com.ctrip.implus.kit.view.widget.chatkeyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardPatch {
    private View decorView;
    private View contentView;
    private Activity activity;
    /**
     * Last reported keyboard state; each layout pass compares against it, so onChanged fires once
     * per transition rather than on every layout.
     */
    private boolean isOpend = false;
    //软件盘改变的监听事件
    private KeyboardPatch.KeyboardStateChangedListener listener;

    public KeyboardPatch(Activity activity, View contentView) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    /**
     * 禁用：改为平移模式并移除布局监听
     */
    public void disable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Removal only takes effect for the same listener instance that enable() registered, which
        // is why it is held in a field.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * 启用：改为调整大小模式并监听布局变化，按软键盘高度设置内容的底部内边距
     */
    public void enable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void setListener(KeyboardPatch.KeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    public interface KeyboardStateChangedListener {
        void onChanged(boolean open);
    }

    /**
     * 全局的界面监听方法
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int displayHeight = r.bottom;
            int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // Screen height minus the bottom of the visible frame. For example, 2000 - 1200 = 800
            // px while the keyboard covers the lower part, and 0 once the frame reaches the screen
            // bottom; any nonzero value is treated as open.
            int keyboardHeight = height - displayHeight;
            // Padding is reset only when it differs, which avoids a needless relayout from this
            // listener; left, top and right padding are forced to 0.
            if (contentView != null && contentView.getPaddingBottom() != keyboardHeight)
                contentView.setPadding(0, 0, 0, keyboardHeight);
            if (keyboardHeight != 0) {
                //软键盘弹起
                if (!isOpend) {
                    isOpend = true;
                    if (listener != null) {
                        listener.onChanged(isOpend);
                    }
                }
            } else {
                //软键盘隐藏
                if (isOpend) {
                    isOpend = false;
                    if (listener != null) {
                        listener.onChanged(isOpend);
                    }
                }
            }
        }
    };
}
