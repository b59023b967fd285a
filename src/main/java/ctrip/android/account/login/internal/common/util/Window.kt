/*
 * Window helpers let content draw under the system bars, read the navigation bar height from the
 * platform dimension resource, and switch dark status bar icons on or off by editing one bit of
 * the decor view's system UI flags.
 */
package ctrip.android.account.login.internal.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.Window

import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat

fun ComponentActivity.enableEdgeToEdge() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // The new flags are ORed in, so visibility bits set earlier are kept.
    @Suppress("DEPRECATION")
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

val Context.navigationBarHeight: Int
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    get() {
        val res = resources
        val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimension, so the height then
        // falls back to 0.
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

/**
 * Whether the status bar draws dark icons, based on the system UI visibility flags.
 */
var Window.isLightStatusBar: Boolean
    /**
     * This parses as (flags and bit) == bit, because infix calls bind tighter than ==, so only the
     * light status bar bit is tested.
     */
    @Suppress("DEPRECATION")
    get() = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    @Suppress("DEPRECATION")
    set(value) {
        decorView.systemUiVisibility = if (value) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
