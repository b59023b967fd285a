package com.ctrip.implus.kit.utils;

import android.view.View;
import android.view.Window;

/**
 * Status bar text colour of the kit's full-screen pages.
 */
public class BarColorUtil {

    /**
     * dark true gives dark status bar text for a light page.
     */
    public static void fitBarTextColor(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * From Android 15 the bars are drawn under the page: their colour comes from the window
     * background behind them.
     */
    public static void setNavigationBarColor35(Window window, int color) {
        if (window != null) {
            window.getDecorView().setBackgroundColor(color);
        }
    }

    public static void setStatusBarColor35(Window window, int color) {
        if (window != null) {
            window.getDecorView().setBackgroundColor(color);
        }
    }
}
