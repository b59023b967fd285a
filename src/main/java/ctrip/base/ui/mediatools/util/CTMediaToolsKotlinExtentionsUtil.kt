/*
 * View extensions check and toggle visibility, where hidden means GONE, and a Float extension
 * converts dp to pixels.
 */
package ctrip.base.ui.mediatools.util

import android.view.View
import ctrip.foundation.util.DeviceUtil

fun View.isVisibility() = this.visibility == View.VISIBLE

fun View.setHidden(hidden: Boolean) {
    this.visibility = if (hidden) View.GONE else View.VISIBLE
}


fun Float.toPxFromDp(): Float {
    return DeviceUtil.getPixelFromDip(this).toFloat()
}
