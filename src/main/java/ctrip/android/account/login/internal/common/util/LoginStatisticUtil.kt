/*
 * Sends login funnel metrics to UBT under the single metric name bbz_accounts_login_statistics.
 * reportTotal logs a value of 1 with the scene suffixed by _total, code "0" and result success,
 * which marks that a stage was entered. reportResult logs the elapsed time together with the real
 * code and result. Every payload starts from commonReportMap and then adds the call's own pairs.
 * The overloads that take an action let callers add or overwrite entries before logging.
 */
package ctrip.android.account.login.internal.common.util

import ctrip.android.account.login.LoginScene
import ctrip.android.account.login.LoginStage
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.UBTLogUtil

internal object LoginStatisticUtil {
    const val BBZ_ACCOUNTS_LOGIN_STATISTICS: String = "bbz_accounts_login_statistics"
    const val KEY_SCENE: String = "scene"
    const val KEY_STAGE: String = "stage"
    const val KEY_RESULT: String = "result"
    const val KEY_CODE: String = "code"
    const val KEY_SOURCE: String = "source"
    const val KEY_APP_ID: String = "appId"
    const val KEY_PATH: String = "path"
    const val KEY_GROUP_PLATFORM: String = "groupPlatform"
    const val VALUE_SOURCE: String = "2.0"
    const val VALUE_GROUP_PLATFORM: String = "ctrip_app"
    const val VALUE_RESULT_SUCCESS: String = "success"
    const val VALUE_RESULT_FAILED: String = "failed"
    const val VALUE_RESULT_CANCEL: String = "cancel"

    /**
     * These values are the same strings as the VALUE_RESULT_* constants.
     */
    enum class LoginResult(val value: String) {
        SUCCESS("success"), FAILED("failed"), CANCEL("cancel")
    }

    /**
     * Common entries go in first, so caller pairs with the same key replace them. A fresh HashMap
     * per call keeps commonReportMap unchanged even when action lambdas mutate the result.
     */
    private fun mapOfDefaultParameters(vararg pair: Pair<String, Any>): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        map.putAll(commonReportMap)
        map.putAll(pair)
        return map
    }

    /**
     * Built once when the object is initialized, and it reads the application's package name at
     * that time. So FoundationContextHolder must already hold the application before the first
     * report.
     */
    private val commonReportMap: Map<String, Any> = mapOf(
        KEY_SOURCE to VALUE_SOURCE,
        KEY_APP_ID to AppInfoConfig.getAppId(),
        KEY_PATH to FoundationContextHolder.getApplication().packageName,
        KEY_GROUP_PLATFORM to VALUE_GROUP_PLATFORM
    )

    /**
     * Returns the shared read-only map itself, not a copy.
     */
    fun getCommonReportMap(): Map<String, Any> {
        return commonReportMap
    }

    fun reportResult(
        scene: LoginScene,
        stage: LoginStage,
        code: Int,
        time: Long,
        loginResult: LoginResult
    ) {
        UBTLogUtil.logMetric(
            BBZ_ACCOUNTS_LOGIN_STATISTICS,
            time,
            mapOfDefaultParameters(
                KEY_SCENE to scene.value,
                KEY_STAGE to stage.value,
                KEY_CODE to code,
                KEY_RESULT to loginResult.value,
            )
        )
    }

    fun reportTotal(
        scene: LoginScene,
        stage: LoginStage
    ) {
        // The metric value is always 1, so summing values counts entries. The code is the string
        // "0" here, while reportResult sends an Int.
        UBTLogUtil.logMetric(
            BBZ_ACCOUNTS_LOGIN_STATISTICS,
            1,
            mapOfDefaultParameters(
                KEY_SCENE to "${scene.value}_total",
                KEY_STAGE to stage.value,
                KEY_CODE to "0",
                KEY_RESULT to LoginResult.SUCCESS.value,
            )
        )
    }

    fun reportResult(
        scene: LoginScene,
        stage: LoginStage,
        code: Int,
        time: Long,
        loginResult: LoginResult,
        action: MutableMap<String, Any>.() -> Unit,
    ) {
        val map = mapOfDefaultParameters(
            KEY_SCENE to scene.value,
            KEY_STAGE to stage.value,
            KEY_CODE to code,
            KEY_RESULT to loginResult.value,
        )
        // The action runs after the default and stage pairs, so it can overwrite scene, code or
        // result as well as add keys.
        action.invoke(map)
        UBTLogUtil.logMetric(
            BBZ_ACCOUNTS_LOGIN_STATISTICS,
            time,
            map
        )
    }

    fun reportTotal(
        scene: LoginScene,
        stage: LoginStage,
        action: MutableMap<String, Any>.() -> Unit,
    ) {
        val map = mapOfDefaultParameters(
            KEY_SCENE to "${scene.value}_total",
            KEY_STAGE to stage.value,
            KEY_CODE to "0",
            KEY_RESULT to LoginResult.SUCCESS.value,
        )
        action.invoke(map)
        UBTLogUtil.logMetric(
            BBZ_ACCOUNTS_LOGIN_STATISTICS,
            1,
            map
        )
    }
}
