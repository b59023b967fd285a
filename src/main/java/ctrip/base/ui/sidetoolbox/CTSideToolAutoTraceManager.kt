/*
 * Watches one view's pre-draw passes and notifies listeners that its frame may have changed,
 * throttled by exposureInterval milliseconds. The pre-draw listener is attached only while tracing
 * is enabled and visibility is aggregated. It is removed when either becomes false. A pre-draw
 * inside the interval schedules one delayed callback for the rest of the interval. An immediate
 * callback cancels any pending one. Listeners receive the manager and can measure visible size
 * through the helpers, which share one scratch Rect.
 */
package ctrip.base.ui.sidetoolbox

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 记录view可见性和刷帧事件
 */
class CTSideToolAutoTraceManager(val view: View, val exposureInterval: Int = 60) {
    private var lastAutoTraceTime = 0L
    private var runnable: Runnable? = null
    private var isStartAutoTrace = false
    val autoTraceLisreners = mutableListOf<OnAutoTraceLisrener>()
    var enableAutoTrace: Boolean = true
        set(value) {
            // Turning this off detaches the pre-draw listener at once. Turning it on reattaches it
            // only if the view is also visibility-aggregated.
            field = value
            if (field) {
                startAutoTrace()
            } else {
                stopAutoTrace()
            }
        }

    fun onVisibilityAggregated(visibilityAggregated: Boolean) {
        // The flag must be stored before startAutoTrace, which checks it.
        this.visibilityAggregated = visibilityAggregated
        if (visibilityAggregated) {
            startAutoTrace()
        } else {
            stopAutoTrace()
        }
    }

    /**
     * Defaults to true so tracing can start before any visibility callback arrives.
     */
    private var visibilityAggregated: Boolean = true

    private fun onFrameChange() {
        // Cancelling the pending delayed callback keeps listeners from being notified twice for
        // one burst of frames.
        runnable?.apply {
            ThreadUtils.removeCallback(this)
            runnable = null
        }
        autoTraceLisreners.forEach { it.onFrameChange(this) }
    }

    private fun startAutoTrace() {
        if (isStartAutoTrace) {
            return
        }
        if (!visibilityAggregated) {
            return
        }
        if (!enableAutoTrace) {
            return
        }
        isStartAutoTrace = true
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    private fun stopAutoTrace() {
        if (isStartAutoTrace) {
            isStartAutoTrace = false
            view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val curtime = System.currentTimeMillis()
            // If the clock did not move forward, this falls through, fires at once and resets the
            // base time.
            if (curtime > lastAutoTraceTime) {
                val delat = curtime - lastAutoTraceTime
                // Example: with interval 60, last fire at 1000 and a pre-draw at 1020, delta is
                // 20, so a callback is posted for 40 ms later. Pre-draws before it runs only
                // return.
                if (delat <= exposureInterval) {
                    if (runnable == null) {
                        val delayedRunnable = Runnable {
                            onFrameChange()
                        }
                        ThreadUtils.postDelayed(delayedRunnable, exposureInterval - delat)
                        runnable = delayedRunnable
                    }
                    // Returning true never cancels the draw; throttling affects only the
                    // notifications.
                    return true
                }
            }
            lastAutoTraceTime = curtime
            this@CTSideToolAutoTraceManager.onFrameChange()
            return true
        }
    }

    private val tempGlobalRect: Rect = Rect()

    fun getViewVisibilityHeight(view: View): Int {
        var height = 0
        val success: Boolean = view.getGlobalVisibleRect(tempGlobalRect)
        // Without a visible on-screen part, the size is 0. Otherwise it is the clipped on-screen
        // extent, for example top 1800 and bottom 1920 give 120.
        if (tempGlobalRect.bottom >= 0 && success) {
            height = tempGlobalRect.bottom - tempGlobalRect.top
        }
        return height
    }

    fun getViewVisibilityWidth(view: View): Int {
        var width = 0
        val success: Boolean = view.getGlobalVisibleRect(tempGlobalRect)
        if (tempGlobalRect.right >= 0 && success) {
            width = tempGlobalRect.right - tempGlobalRect.left
        }
        return width
    }

    interface OnAutoTraceLisrener {
        fun onFrameChange(traceManager: CTSideToolAutoTraceManager)
    }
}
