/*
 * Delivers HTTP results to subclasses on the main thread: each handler checks the current looper
 * and posts to the UI thread if it is not on the main one. On success it also stores the response
 * body under cacheKey in the tds_storage_cache store. RequestSender sets cacheKey and calls
 * onCacheLoaded before it sends the request.
 */
package com.ctrip.ctbeston.business.network

import android.os.Looper
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.http.CtripHTTPCallbackV2
import ctrip.android.http.CtripHttpFailure
import ctrip.android.http.CtripHttpResponse
import ctrip.foundation.util.threadUtils.ThreadUtils

abstract class CacheAwareCallback : CtripHTTPCallbackV2 {
    /**
     * A blank key turns off the cache write in onResponse.
     */
    var cacheKey: String = ""
    open fun onCacheLoaded(response: String?) {}
    abstract fun onError(exception: Exception?)
    abstract fun onSuccess(response: String?)

    override fun onResponse(response: CtripHttpResponse?) {
        val str = response?.getResponseString()
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread { onSuccess(str) }
        } else {
            onSuccess(str)
        }
        // This write runs on the calling thread right after dispatch, so it may finish before a
        // posted onSuccess runs.
        if (!cacheKey.isBlank()) {
            CTStorage.getInstance().set("tds_storage_cache", cacheKey, str, -1)
        }
    }

    override fun onFailure(failure: CtripHttpFailure?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread { onError(failure?.getException()) }
        } else {
            onError(failure?.getException())
        }
    }
}
