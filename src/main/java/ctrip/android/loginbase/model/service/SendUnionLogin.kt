/*
 * Sends a union login request with an access code and a token that are fixed at construction, and
 * parses the reply into LoginData.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

class SendUnionLogin(
    val accessCode: String,
    val token: String
) : LoginServiceManager() {

    override fun buildRequest(): MutableMap<String, Any?>? {
        return buildCommonRequest()!!.apply {
            put("accessCode", accessCode)
            put("token", token)
        }
    }

    override fun parseResponse(responseString: String?): LoginData? {
        // A null response returns null at once, before any parsing or metric logging.
        responseString ?: return null
        return try {
            JsonUtils.parse(responseString, LoginData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse error is recorded with the raw response and the exception message, or with
            // an empty string when there is no message.
            UBTLogUtil.logMetric(
                "m_login_json_parse_exception", 0,
                mapOf("jsonStr" to responseString, "exception" to (e.message ?: ""))
            )
            null
        }
    }

    override fun getPath(): String? {
        return null
    }

    override fun getUrl(): String? {
        return "22160/unionlogin"
    }
}
