/*
 * Builds the request that sends a verification code to a mobile phone, and turns the JSON reply
 * into LoginData. buildRequest starts from the common request map and adds the fields the caller
 * set, so those fields must be assigned before the request is built. If the JSON can't be parsed,
 * a metric is logged and null is returned.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.FrontRiskInfo
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

class SendSMSByPhone : LoginServiceManager() {
    var accessCode = ""
    var countryCode = ""
    var mobilePhone = ""
    var scene = ""
    var frontRiskInfo: FrontRiskInfo? = null
    var messageSendCode = ""

    /**
     * buildCommonRequest must not return null here, because the !! would throw. site and platform
     * are fixed values, not fields.
     */
    override fun buildRequest(): MutableMap<String, Any?> {
        return buildCommonRequest()!!.apply {
            put("accessCode", accessCode)
            put("mobilePhone", mobilePhone)
            put("countryCode", countryCode)
            put("scene", scene)
            // buildFrontRiskInfo is called with frontRiskInfo even when it is null.
            put("frontRiskInfo", buildFrontRiskInfo(frontRiskInfo))
            put("site", "DOMESTIC")
            put("platform", "M")
            put("messageSendCode", messageSendCode)
        }
    }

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

    override fun getPath(): String? = null
    override fun getUrl() = "24863/sendVerifyCodeByMobilePhone"
}
