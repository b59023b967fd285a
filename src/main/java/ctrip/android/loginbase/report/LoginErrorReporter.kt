/*
 * Sends one developer trace, under a fixed key, carrying the class name, method name and error
 * message of a failure.
 */
package ctrip.android.loginbase.report

import ctrip.foundation.util.UBTLogUtil

/**
 * Desc: 日志上报工具类
 */
object LoginErrorReporter {
    const val UNKNOWN_CLASS = "UnknownClass"
    const val UNKNOWN_ERROR = "UnknownError"

    /**
     * 分类错误监控编码
     * 默认上报类名、方法和错误信息
     */
    fun reportError(className: String, methodName: String, errorMessage: String) {
        // The keys are fixed, so every report has exactly these three entries.
        val massage = HashMap<String, String>().apply {
            put("className", className)
            put("methodName", methodName)
            put("errorMessage", errorMessage)
        }
        UBTLogUtil.logDevTrace("d_account_login_error", massage)
    }
}
