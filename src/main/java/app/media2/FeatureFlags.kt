package app.media2

import ctrip.android.basebusiness.utils.CtripStatusBarUtil

/**
 * Display switches of the app. The status bar style is immersive (transparent bar, content below
 * it) wherever the system supports a transparent status bar.
 */
object FeatureFlags {
    @JvmStatic
    fun isStatusBarStyleEnabled(): Boolean = CtripStatusBarUtil.isTransparentStatusBarSupported()
}
