/*
 * Performs one-click mobile login: the caller supplies authentication info, optional front-end
 * risk info, an access code and context. buildRequest converts the nested objects before adding
 * them to the common request, and the reply is parsed into LoginData.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.AuthenticateInfo
import ctrip.android.loginbase.model.service.data.FrontRiskInfo
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 一键登陆接口
 */
class SendMobileOneClickLogin : LoginServiceManager() {
    var authenticateInfo: AuthenticateInfo? = null
    var frontRiskInfo: FrontRiskInfo ?= null
    var accessCode: String = ""
    var context : Map<String, String> ?= mutableMapOf()

    override fun getUrl(): String {
        return "22160/mobileOneClickLogin"
    }

    override fun getPath(): String? {
        return null
    }

    override fun buildRequest(): Map<String, Any?> {
        val map = buildCommonRequest()!!
        map.put("accessCode", accessCode)
        // authenticateInfo is sent in its toJSONObject form, or as a null value when it is unset.
        map.put("authenticateInfo",authenticateInfo?.toJSONObject())
        // buildFrontRiskInfo runs only for a non-null frontRiskInfo; otherwise the key carries
        // null.
        map.put("frontRiskInfo",frontRiskInfo?.let { buildFrontRiskInfo(it) })
        // context is nullable here and is put as it is, so a null context is sent as a null value.
        map.put("context",context)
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
