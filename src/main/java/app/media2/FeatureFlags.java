/*
 * All three switches read the same transparent status bar check on every call, with nothing
 * cached, so they always return the same value.
 */
package app.media2;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;

/**
 * 沉浸式状态栏开关：支持透明状态栏时，页面内容延伸到状态栏下，由页面自行留出状态栏高度
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isStatusBarStyleEnabled() {
        return CtripStatusBarUtil.isTransparentStatusBarSupported();
    }

    public static boolean isImmersiveEnabled() {
        return isStatusBarStyleEnabled();
    }

    public static boolean isImmersiveStatusBar() {
        return isStatusBarStyleEnabled();
    }
}
