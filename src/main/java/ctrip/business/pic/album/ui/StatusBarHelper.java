/*
 * Switches the status bar between light and dark content, and does nothing without an activity or
 * transparent status bar support.
 */
package ctrip.business.pic.album.ui;

import android.app.Activity;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;

/**
 * 状态栏样式管理
 */
class StatusBarHelper {

    static void setLightStatusBar(Activity activity, boolean light) {
        if (activity != null && CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarLightMode(activity, light);
        }
    }
}
