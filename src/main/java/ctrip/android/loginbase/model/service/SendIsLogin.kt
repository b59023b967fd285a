/*
 * Asks the server whether it still considers the session logged in; the request is exactly the
 * shared common map with nothing added, and the JSON reply is parsed into LoginData.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 服务端是否已登录接口
 */
class SendIsLogin : LoginServiceManager() {
    override fun getUrl(): String? {
        return "13191/isLogin"
    }

    override fun getPath(): String? {
        return null
    }

    override fun buildRequest(): Map<String, Any?>? {
        return buildCommonRequest()
    }

    override fun parseResponse(responseString: String): LoginData? {
        var loginData: LoginData? = null
        try {
            // A parse failure is printed, reported as a metric carrying the raw JSON and the
            // exception message, and leaves loginData null for the caller.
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
