/*
 * Exchanges a cross-platform token and access code for login data: buildRequest extends the shared
 * common request map with both constructor values, and parseResponse turns the reply JSON into
 * LoginData.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

class SendCrossPlatformLogin(val crossToken: String, val accessCode: String) : LoginServiceManager() {
    override fun getUrl(): String? {
        return "22160/crossPlatformLogin"
    }

    override fun getPath(): String? {
        return null
    }

    override fun buildRequest(): Map<String, Any?>? {
        // The !! throws NullPointerException if the base class yields no common request map.
        val map = buildCommonRequest()!!
        map.put("accessCode", this.accessCode)
        map.put("token", this.crossToken)
        return map
    }

    override fun parseResponse(responseString: String?): LoginData? {
        var loginData: LoginData? = null
        // Unlike the sibling senders, this one accepts a null response and simply returns null for
        // it.
        if (responseString == null) {
            return null
        }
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
