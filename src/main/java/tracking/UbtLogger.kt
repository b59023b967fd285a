/*
 * Metric logging entry points that accept a key, value, category and two info maps but do nothing.
 * isEnabled always returns false.
 */
package tracking

import kotlin.jvm.JvmOverloads

object UbtLogger {

    @JvmOverloads
    fun logMetric(ubtKey: String, value: Number, category: String, extraInfo: Map<String, String>, orgInfo: Map<String, Any?>) {
        // Forwards with throwable left at its default null, so both functions end in the same
        // empty body.
        logMetricWithThrowable(ubtKey, value, category, extraInfo, orgInfo)
    }

    @JvmOverloads
    fun logMetricWithThrowable(
            ubtKey: String,
            value: Number,
            category: String,
            extraInfo: Map<String, String>,
            orgInfo: Map<String, Any?>,
            throwable: Throwable? = null
    ) {
        // no-op
    }

    fun isEnabled(): Boolean = false
}
