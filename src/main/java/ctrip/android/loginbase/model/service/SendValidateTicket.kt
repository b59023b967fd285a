/*
 * Asks the server whether a ticket is valid by adding accessCode to the common request, then
 * parses the reply into LoginData. If the JSON can't be parsed, it logs a metric and returns null.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 请求服务端验证票据是否有效
 */
class SendValidateTicket : LoginServiceManager() {
    var accessCode:String?=null

    override fun buildRequest(): MutableMap<String, Any?> {
        val requestMap=buildCommonRequest()!!
        // A null accessCode is sent as an empty string, so the key is always present.
        requestMap["accessCode"] = accessCode ?: ""
        return requestMap
    }

    override fun getUrl() = "24862/validateTicket"
    override fun getPath(): String? = null
    override fun parseResponse(responseString: String): LoginData? {
        return try {
            JsonUtils.parse(responseString, LoginData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            UBTLogUtil.logMetric(
                "m_login_json_parse_exception", 0,
                mapOf("jsonStr" to responseString, "exception" to (e.message ?: ""))
            )
            null
        }
    }
}
