/*
 * Parses JSON into a requested type, returning null and logging a metric instead of throwing when
 * parsing fails.
 */
package ctrip.android.loginbase.util

import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * Desc: 序列化工具类
 */
object LoginJsonUtils {

    /**
     * Reified so that T::class.java is known at each call site.
     */
    inline fun <reified T> parse(jsonStr: String): T? = try {
        JsonUtils.parse(jsonStr, T::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        // 原始json可能含有ticket/token等敏感信息，只上报长度
        UBTLogUtil.logMetric(
            "m_login_json_parse_exception", 0,
            mapOf("jsonLength" to jsonStr.length.toString(), "exception" to (e.message ?: ""))
        )
        null
    }
}
