/*
 * Callback contract for a page being entered, with a type and optional extras, or being left.
 */
package ctrip.business.performance

import android.app.Activity

/**
 * 页面事件监听，主要是进入和离开页面回调
 */
interface PageEventListener {

    fun onPageEnter(activity: Activity, pageType: String, ext: Map<String, String>?)

    fun onPageLeave(activity: Activity, from: String)
}
