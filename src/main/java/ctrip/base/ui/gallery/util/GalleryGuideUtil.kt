/*
 * Shows a live-click guide view at most once per bizType, and hides it again three seconds later.
 */
package ctrip.base.ui.gallery.util

import android.view.View
import android.widget.LinearLayout

import ctrip.foundation.util.threadUtils.ThreadUtils

import java.util.Timer
import java.util.TimerTask

class GalleryGuideUtil(
    private val bizType: String?,
    internal val live_click_guide: LinearLayout?
) {

    val KEY_VOLUME_GUIDE_SHOW = "LiveClickGuide"

    fun tryLiveClickGuide() {
        if (GalleryCTKVStorageUtil.getBoolean(bizType.toString() + KEY_VOLUME_GUIDE_SHOW, false)) {
            return
        }

        // The flag is stored before the guide is shown. Its key is the bizType text plus the
        // suffix, so a null bizType gives "nullLiveClickGuide".
        GalleryCTKVStorageUtil.setBoolean(bizType.toString() + KEY_VOLUME_GUIDE_SHOW, true)
        live_click_guide?.visibility = View.VISIBLE

        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // 在主线程中执行
                ThreadUtils.runOnUiThread(HideLiveClickGuideTask(this@GalleryGuideUtil))
                timer.cancel()
            }
        }, 3000)
    }
}
