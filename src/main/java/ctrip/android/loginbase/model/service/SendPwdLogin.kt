/*
 * Logs in with a login name and password: buildRequest nests the credentials in an
 * authenticateInfo JSON object and adds the access code, risk info and context to the common
 * request. parseResponse turns the reply into LoginData and yields null when the JSON cannot be
 * parsed.
 */
package ctrip.android.loginbase.model.service

import com.alibaba.fastjson.JSONObject
import ctrip.android.loginbase.model.service.data.FrontRiskInfo
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 密码登录
 */
class SendPwdLogin : LoginServiceManager() {
    var accessCode: String? = null
    var loginName: String? = null
    var password: String? = null
    var frontRiskInfo: FrontRiskInfo? = null
    /**
     * Sent as it is under "context", so an untouched instance sends an empty map.
     */
    var context : MutableMap<String,String> = hashMapOf()

    override fun getUrl(): String {
        return "22160/pwdLogin"
    }

    override fun getPath(): String? {
        return null
    }

    override fun buildRequest(): Map<String, Any?> {
        val map = buildCommonRequest()!!
        val authenticateInfo = JSONObject()
        // A null accessCode is sent as an empty string, not the text "null".
        map.put("accessCode", accessCode ?: "")
        // A null loginName or password is put into the JSON object as null, unlike accessCode.
        authenticateInfo.put("loginName", loginName)
        authenticateInfo.put("password", password)
        // frontRiskInfo is handed to buildFrontRiskInfo even when it is null, unlike in the
        // one-click sender, which skips the call.
        map.put("frontRiskInfo", buildFrontRiskInfo(frontRiskInfo))
        map.put("authenticateInfo", authenticateInfo)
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
