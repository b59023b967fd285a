/*
 * Reports login SDK calls as metrics under one statistic name. reportResult logs a timed outcome
 * for a call, and reportTotal logs a count of 1 for the same scene with a _total suffix. Both copy
 * the model's report map, add scene, result and code, let an optional block adjust the copy, then
 * send it. The constants supply the map keys, scene names and result values that callers pass
 * through the model.
 */
package ctrip.android.loginbase.util

import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.UBTLogUtil

object AccountLogUtil {

    const val BBZ_ACCOUNTS_LOGIN_API_STATISTICS = "bbz_accounts_loginlib_api_statistics"

    const val KEY_APP_ID = "appId"
    const val KEY_CODE = "code"
    const val KEY_PATH = "path"
    const val KEY_RESULT = "result"
    const val KEY_SCENE = "scene"
    const val KEY_SOURCE = "source"
    const val KEY_GROUP_PLATFORM = "groupPlatform"
    const val GROUP_PLATFORM = "ctrip_app"

    //场景：密码登录
    const val SCENE_PWD_LOGIN = "pwdLoginSDK"

    //场景：校验码登录
    const val SCENE_VERIFY_CODE_LOGIN = "verifyCodeLoginSDK"

    //场景：一键登录
    const val SCENE_SIM_LOGIN = "simLoginSDK"

    //场景：第三方登录
    const val SCENE_THIRD_PARTY_LOGIN = "thirdPartyLoginSDK"

    //场景：统一登录
    const val SCENE_UNION_LOGIN = "unionLoginSDK"

    //场景：校验当前登录态
    const val SCENE_CHECK_IS_LOGIN = "IsLoginSDK"

    //场景：退出登录
    const val SCENE_LOGOUT = "logoutSDK"

    //场景：合并登录
    const val SCENE_MERGE_ACCOUNTS_LOGIN = "mergeAccountsLoginSDK"

    //场景：发送校验码
    const val SCENE_SEND_VERIFY_CODE_BY_PHONE = "sendVerifyCodeByPhoneSDK"

    //场景：修改密码
    const val SCENE_MODIFY_PASSWORD = "modifyPasswordSDK"

    //场景：绑定手机号登录
    const val SCENE_BIND_PHONE_AND_LOGIN = "bindPhoneAndLoginSDK"

    //场景：绑定账号登录
    const val SCENE_BIND_ACCOUNT_AND_LOGIN = "bindAccountAndLoginSDK"

    //场景：跨平台登录
    const val SCENE_CROSS_PLATFORM_LOGIN = "crossPlatformLoginSDK"

    //场景：续签ticket
    const val SCENE_RENEW_TICKET = "renewTicketSDK"

    //结果：成功
    const val RESULT_SUCCESS = "success"

    //结果：失败
    const val RESULT_FAILED = "failed"

    /**
     * Built once, when the object is first used, so the version, app id and package name are
     * captured then, and the application must already be available at that point.
     */
    private val commonReportMap = mapOf(
        KEY_SOURCE to AppInfoConfig.getAppInnerVersionCode(),
        KEY_APP_ID to AppInfoConfig.getAppId(),
        KEY_PATH to FoundationContextHolder.getApplication().packageName,
        KEY_GROUP_PLATFORM to GROUP_PLATFORM
    )

    fun getCommonReportMap() = commonReportMap

    fun reportResult(
        reportModel: AccountSDKLogModel, block:
            ((HashMap<String, Any>) -> Unit)? = null
    ) {
        val model = reportModel.getReportMap()
        // 耗时在执行回调之前计算
        val costTime = System.currentTimeMillis() - reportModel.getStartTime()
        // A copy, so the block and the added keys never change the model's own map.
        val resultMap = HashMap(model)
        resultMap[KEY_SCENE] = reportModel.getScene()
        resultMap[KEY_RESULT] = reportModel.getResult()
        resultMap[KEY_CODE] = reportModel.getReturnCode()
        // Runs after the standard keys are set, so it can add entries or overwrite scene, result
        // or code.
        block?.invoke(resultMap)
        UBTLogUtil.logMetric(
            BBZ_ACCOUNTS_LOGIN_API_STATISTICS,
            costTime, resultMap
        )
    }

    fun reportTotal(
        reportModel: AccountSDKLogModel, block:
            ((HashMap<String, Any>) -> Unit)? = null
    ) {
        val model = reportModel.getReportMap()
        val resultMap = HashMap(model)
        // For example pwdLoginSDK becomes pwdLoginSDK_total, and code and result are always 0 and
        // success, whatever the call's outcome.
        resultMap[KEY_SCENE] = reportModel.getScene() + "_total"
        resultMap[KEY_CODE] = "0"
        resultMap[KEY_RESULT] = RESULT_SUCCESS
        block?.invoke(resultMap)
        UBTLogUtil.logMetric(BBZ_ACCOUNTS_LOGIN_API_STATISTICS, 1, resultMap)
    }
}
