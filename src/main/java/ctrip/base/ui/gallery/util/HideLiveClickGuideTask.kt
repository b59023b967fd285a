/*
 * Runnable that hides the held guide view, if it exists.
 */
package ctrip.base.ui.gallery.util

import android.view.View

internal class HideLiveClickGuideTask(private val guideUtil: GalleryGuideUtil) : Runnable {
    override fun run() {
        guideUtil.live_click_guide?.visibility = View.GONE
    }
}
