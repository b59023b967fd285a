/*
 * Detects rapid repeated clicks on a page and reports them as an abnormal-behaviour metric.
 * activityResumed switches the view model on and activityPaused switches it off, and both attach
 * or detach a draw listener. Whenever the decor view draws, the pending click sequence is
 * discarded, so only clicks that are not followed by a redraw keep accumulating. onClick moves
 * each event to the main thread. Every click after the first is compared with the click before it
 * 100 ms later. Once clickCountThreshold quick clicks are collected, they are logged and the list
 * is reset.
 */
package ctrip.business.performance

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModel
import monitor.block.MonitorClickEvent
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 快速点击检测
 */
class CTMonitorClickBlockModule {

    class CTMonitorClickBlockViewModel: ViewModel()  {


        /**
         * The previous accepted click. When it is null, the next click starts a new sequence.
         */
        private var lastClickEvent: MonitorClickEvent? = null

        private val clickEvents = ArrayList<MonitorClickEvent>()

        private var isActive = false

        /**
         * Largest gap in milliseconds between consecutive clicks for them to count as quick.
         */
        var clickIntervalMs = 2000L

        /**
         * Sequence length that triggers a report. For example, with 3, clicks at 0, 500 and 1200
         * ms produce a report on the third click.
         */
        var clickCountThreshold = 3

        /**
         * Although named as a layout listener, this is a draw listener: each draw of the decor
         * view discards the pending click sequence.
         */
        private val globalLayoutListener = object: ViewTreeObserver.OnDrawListener {

            override fun onDraw() {
                clearEvent("draw")
            }
        }

        private fun clearEvent(reason: String){
            if(clickEvents.isNotEmpty()) {
                LogUtil.d(CLASS_NAME, "clear event reason = $reason")
                clickEvents.clear()
            }
            // This is reset even when the list is already empty, so the next click is treated as a
            // first click.
            lastClickEvent = null
        }

        private fun isQuickClick(last: MonitorClickEvent, current: MonitorClickEvent): Boolean {
            return current.timeMs - last.timeMs < clickIntervalMs
        }

        private fun onClickMainThread(c: MonitorClickEvent){
            if(!isActive) {
                return
            }
            val s = c.xPath
            // Clicks whose xPath mentions EditText are dropped before they can update
            // lastClickEvent.
            if(s != null && s.contains("EditText")) {
                LogUtil.i(CLASS_NAME, "filter xpath: $s")
                return
            }
            val b = lastClickEvent
            // lastClickEvent is updated at once while the comparison is deferred, so each delayed
            // check compares a click with its direct predecessor.
            lastClickEvent = c
            if(b == null) {
                LogUtil.i(CLASS_NAME, "first click event")
                clickEvents.add(c)
                return
            }
            // If a draw clears the list during the 100 ms delay, this task restarts the sequence
            // with only this click.
            ThreadUtils.postDelayed(Runnable {
                // Skips the check if the page was paused during the delay.
                if(!isActive) {
                    return@Runnable
                }
                if (isQuickClick(b, c)) {
                    clickEvents.add(c)

                    if (reportData()) {
                        clickEvents.clear()
                    }
                } else {
                    // A slow click starts a new sequence that contains only itself.
                    clickEvents.clear()
                    clickEvents.add(c)
                }
            }, 100)
        }

        private fun reportData(): Boolean {
            val size = clickEvents.size
            // Returns true only after reporting, and the caller then empties the list so counting
            // starts again.
            if(size >= clickCountThreshold) {
                val map = hashMapOf<String, Any?>(
                    "clickCount" to size.toString(),
                    "clickThreshold" to clickCountThreshold.toString(),
                    "intervalThreshold" to clickIntervalMs.toString(),
                )
                val array = JSONArray()
                for(d in clickEvents) {
                    val obj = JSONObject()
                    // An event that fails to serialize is left out of details but is still counted
                    // in clickCount.
                    try {
                        obj.put("time", d.timeMs)
                        obj.put("token", d.token)
                        // Extra entries are merged into the event's JSON and can overwrite the
                        // time or token keys.
                        d.extra?.let { map ->
                            for(entry in map) {
                                obj.put(entry.key, entry.value)
                            }
                        }
                        array.put(obj)
                    } catch (e: JSONException) {
                    }
                }
                // The xpath reported is the one from the first click in the sequence.
                map["xpath"] = clickEvents[0].xPath
                map["details"] = array.toString()
                map["type"] = "click_block"
                map["pageId"] = MonitorEnv.getCurrentPageId()
                UBTLogUtil.logMetric("o_abnormal_behavior", 1.0, map)
                return true
            }
            return false
        }

        fun activityPaused(activity: Activity) {
            isActive = false
            activity.window.decorView.viewTreeObserver.removeOnDrawListener(globalLayoutListener)
            clearEvent("activityPaused")
        }

        fun activityResumed(activity: Activity) {
            isActive = true
            activity.window.decorView.viewTreeObserver.addOnDrawListener(globalLayoutListener)
            clearEvent("activityResumed")
        }

        fun onClick(clickEvent: MonitorClickEvent) {
            // Events that arrive from other threads are handed to the UI thread before processing.
            if(ThreadUtils.isMainThread()) {
                onClickMainThread(clickEvent)
            }else{
                ThreadUtils.runOnUiThread(Runnable {
                    onClickMainThread(clickEvent)
                })
            }
        }
    }

    companion object {

        private const val CLASS_NAME = "CTMonitorClickBlock"
    }
}
