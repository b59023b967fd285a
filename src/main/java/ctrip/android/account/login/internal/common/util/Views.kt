/*
 * Helpers for view sizing and click handling: an ImageView gets full parent width and a height
 * derived from its measured width, and clicks are throttled through one timestamp shared by every
 * wrapped view.
 */
package ctrip.android.account.login.internal.common.util

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.ViewCompat

import kotlin.math.abs

fun ImageView.calculateBackgroundSizeForStandardMode() {
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        // A width of 1080 gives 1080 / 2.32 = 465.5, which truncates to a height of 465.
        layoutParams.height = (measuredWidth / 2.32).toInt()
        requestLayout()
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // The listener removes itself first, so the height change and relayout below do
                // not trigger it again.
                v.removeOnLayoutChangeListener(this)
                layoutParams.height = (v.measuredWidth / 2.32).toInt()
                requestLayout()
            }
        })
    }

}

private var lastTimestamp = 0L

fun View.setFastOnClickListener(onClickListener: View.OnClickListener?) {
    setOnClickListener {
        val currentTs = System.currentTimeMillis()
        // Because of abs, a click whose time is up to 500 ms before the stored timestamp is also
        // dropped.
        if (abs(currentTs - lastTimestamp) < 500) {
            return@setOnClickListener
        }

        lastTimestamp = currentTs
        onClickListener?.onClick(it)
    }
}
