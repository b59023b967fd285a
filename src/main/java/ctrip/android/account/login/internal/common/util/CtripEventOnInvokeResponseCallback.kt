/*
 * Filters event-center responses by tag, unwraps the payload, and hands it to the subclass's
 * invokeCallback on the main thread. invokeResponseCallback is final, so subclasses only implement
 * invokeCallback, and unZipActualData decides which object is the real payload.
 */
package ctrip.android.account.login.internal.common.util

import android.os.Handler
import android.os.Looper
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import org.json.JSONObject

/**
 * EventBus [CtripEventCenter.OnInvokeResponseCallback] 基类
 *
 * @param  tagName Tag
 */
abstract class CtripEventOnInvokeResponseCallback(val tagName: String) :
    CtripEventCenter.OnInvokeResponseCallback {

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread
     * delivered the event.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    final override fun invokeResponseCallback(tag: String?, data: JSONObject?) {
        // Another tag, null data or a null unwrapped payload is dropped silently, so
        // invokeCallback never receives null.
        if (tagName == tag) {
            data?.let {
                data.unZipActualData()?.let {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invokeCallback(it)
                    } else {
                        mainHandler.post {
                            invokeCallback(it)
                        }
                    }
                }
            }
        }
    }

    abstract fun invokeCallback(messageObject: JSONObject)

    companion object {
        @JvmStatic
        fun JSONObject.unZipActualData(): JSONObject? {
            // With xtaroType true, {"xtaroType":true,"params":[{"a":1}]} yields {"a":1}; a missing
            // or empty params array yields null.
            return if (optBoolean("xtaroType", false)) {
                optJSONArray("params")?.optJSONObject(0)
            } else {
                this
            }
        }
    }
}
