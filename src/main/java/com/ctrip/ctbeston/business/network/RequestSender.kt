/*
 * Sends GET requests to endpoints from RequestUrlsEnum. Before sending, it passes any stored body
 * for the cache key to the callback's onCacheLoaded and gives the callback the key so it saves the
 * fresh response. The two methods differ only in the client call they make and in requestMap's
 * value type.
 */
package com.ctrip.ctbeston.business.network

import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.http.CtripHTTPClientV2

/**
 * @Info : <pre>
 *         CtripHTTPClientV2GET模式封装
 *         </pre>
 */
object RequestSender {
    fun getWithCache(
        requestUrlsEnum: RequestUrlsEnum,
        requestMap: Map<String, Any?>,
        callback: CacheAwareCallback?,
        cacheKey: String?,
        isTDSDomain: Boolean
    ) {
        // With a null or blank key, both the cache read and the cacheKey assignment are skipped,
        // so the callback keeps whatever key it already had.
        if (cacheKey != null && !cacheKey.isBlank()) {
            callback?.cacheKey = cacheKey
            val cached = CTStorage.getInstance().get("tds_storage_cache", cacheKey, "")
            callback?.onCacheLoaded(cached)
        }
        // Cookie auto-setting is turned on again on every call, before the request goes out.
        CtripHTTPClientV2.setAutoSetCookie(true)

        CtripHTTPClientV2.getInstance().asyncGet(requestUrlsEnum.getEnvUrl(isTDSDomain), requestMap, callback, 0x4e20)
    }

    fun getWithCacheAndTimeout(
        requestUrlsEnum: RequestUrlsEnum,
        requestMap: Map<String, String?>,
        callback: CacheAwareCallback?,
        cacheKey: String?,
        isTDSDomain: Boolean
    ) {
        // Same guard as getWithCache: with no usable key the callback's cacheKey is left
        // unchanged.
        if (cacheKey != null && !cacheKey.isBlank()) {
            callback?.cacheKey = cacheKey
            val cached = CTStorage.getInstance().get("tds_storage_cache", cacheKey, "")
            callback?.onCacheLoaded(cached)
        }
        CtripHTTPClientV2.setAutoSetCookie(true)

        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(requestUrlsEnum.getEnvUrl(isTDSDomain), requestMap, callback, 0x4e20)
    }
}
