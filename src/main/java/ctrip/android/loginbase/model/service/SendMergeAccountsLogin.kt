/*
 * Links a login to an existing account: the caller fills in the tokens, merge type, optional scene
 * and context, and buildRequest copies them into the common request map before the reply is parsed
 * into LoginData.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.MergeAccountsLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 合并账户登录 关联已有账户
 */
class SendMergeAccountsLogin : LoginServiceManager() {
    /**
     * Stays null unless set, in which case "scene" is sent with a null value.
     */
    var mergeSkipScene: MergeAccountsLoginReq.MergeSkipScene? = null
    var accessCode: String = ""
    var thirdToken: String = ""
    var mobileToken: String = ""
    /**
     * Defaults to SKIP, so a caller that never sets it requests the skip merge type.
     */
    var mergeType: MergeAccountsLoginReq.MergeType = MergeAccountsLoginReq.MergeType.SKIP
    var context: MutableMap<String, String> = mutableMapOf()

    override fun getUrl(): String {
        return "22160/mergeAccountsLogin"
    }

    override fun getPath(): String? {
        return null
    }

    override fun buildRequest(): Map<String, Any?> {
        val map = buildCommonRequest()!!
        map.put("accessCode", accessCode)
        map.put("mobileToken", mobileToken)
        map.put("thirdToken", thirdToken)
        // The enum constants themselves go into the map, so how they appear on the wire depends on
        // the serializer used for the request.
        map.put("mergeType", mergeType)
        map.put("scene", mergeSkipScene)
        map.put("context", context)
        return map
    }

    override fun parseResponse(responseString: String): LoginData? {
        var loginData: LoginData? = null
        try {
            loginData = JsonUtils.parse(responseString, LoginData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            UBTLogUtil.logMetric("m_login_json_parse_exception", 0,
                mapOf(
                    "jsonStr" to responseString,
                    "exception" to (e.message ?: "")
                )
            )

        }
        return loginData
    }
}
