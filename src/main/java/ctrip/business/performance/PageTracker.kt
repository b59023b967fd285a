/*
 * Forwards page enter and leave events to one replaceable listener. While no listener is set,
 * dispatches are dropped.
 */
package ctrip.business.performance

import android.app.Activity

/**
 * 页面追踪，可以主动上报页面进入
 */
object PageTracker {

    var listener: PageEventListener? = null

    @JvmOverloads
    fun dispatchPageEnter(activity: Activity, pageType: String, ext:Map<String, String>? = null) {
        listener?.onPageEnter(activity, pageType, ext)
    }

    fun dispatchPageLeave(activity: Activity, from: String) {
        listener?.onPageLeave(activity, from)
    }

}
