/*
 * Sends a logout request: callers set accessCode, auth and reason, then buildRequest puts
 * accessCode and reason at the top level and auth inside the SOA head map stored under "head". The
 * reply is parsed into LoginData, and null is returned when parsing fails.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.http.HttpConfig
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 登录退出
 */
class SendLogout : LoginServiceManager() {
    var accessCode: String? = null
    var auth: String? = null
    var reason: String? = null
    var context: Map<String, String> = HashMap()

    override fun getUrl(): String {
        return "24862/logout"
    }

    override fun getPath(): String? {
        return null
    }

    override fun buildRequest(): Map<String, Any?> {
        val map = buildCommonRequest()!!
        // A null accessCode or reason goes out as an empty string, so both keys are always
        // present.
        map.put("accessCode", accessCode ?: "")
        map.put("reason", reason ?: "")
        // auth travels in the head rather than the body, and a null auth becomes an empty string.
        val head: MutableMap<String, Any> = HttpConfig.getHttpParamsPolicy().getSOAHead()
        head.put("auth", auth ?: "")
        map.put("head", head)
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
