/*
 * Receives a JSON string from WebView JavaScript, reads its "code" and "tags" fields, flattens the
 * tags object into a one-level map and passes all three to UBTLogPrivateUtil.trackJSLogV2;
 * malformed input is dropped silently.
 */
package com.ctrip.ctbeston.webview

import android.webkit.JavascriptInterface
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.UBTLogPrivateUtil
import org.json.JSONObject

class TrackingBridge {

    companion object {
    }

    @JavascriptInterface
    fun trackUBTJSLogV2(param: String) {
        try {
            val jsonObject = JSONObject(param)
            // A missing "code" becomes an empty string; missing or non-object "tags" gives a null
            // map and an empty tags string.
            val logType = jsonObject.optString("code", "")
            val tags = jsonObject.optJSONObject("tags")
            val hashMap = jsonObjectToMap(tags)
            UBTLogPrivateUtil.trackJSLogV2(logType, hashMap, tags?.toString() ?: "")
        } catch (e: Exception) {
        }
    }

    private fun jsonObjectToMap(jsonObject: JSONObject?): HashMap<String, Any>? {
        if (jsonObject == null) {
            return null
        }
        val sMap = hashMapOf<String, Any>()
        try {
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // Only top-level keys are copied, so nested objects stay as JSONObject values.
                sMap[key] = jsonObject.opt(key)
            }
        } catch (e: Exception) {
            LogUtil.e("jsonObjectToMap", e)
        }
        return sMap
    }
}
