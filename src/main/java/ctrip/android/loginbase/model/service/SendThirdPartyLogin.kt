/*
 * Sends a third-party login request whose endpoint depends on thirdPartyType, and parses the reply
 * into LoginData. The caller sets the provider fields before buildRequest runs. Unset or empty
 * optional values go into the map as null entries, and useAccessToken is added only when it is
 * set. A JSON parse failure prints the stack trace, logs a metric with the raw text and returns
 * null.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.AuthenticateInfo
import ctrip.android.loginbase.model.service.data.FrontRiskInfo
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.ThirdPartyTypeEnum
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

class SendThirdPartyLogin : LoginServiceManager() {
    var thirdPartyType: ThirdPartyTypeEnum? = null
    var authenticateInfo: AuthenticateInfo? = null
    var frontRiskInfo: FrontRiskInfo? = null
    var sourceId: String? = null
    var useAccessToken: Boolean? = null
    var redirectUrl: String? = null
    var accessCode = ""

    override fun buildRequest(): MutableMap<String, Any?> {
        return buildCommonRequest()!!.apply {
            put("accessCode", accessCode)
            // When authenticateInfo or frontRiskInfo is unset, its key is still present with a
            // null value.
            put("authenticateInfo", authenticateInfo?.toJSONObject())
            put("frontRiskInfo", frontRiskInfo?.let { buildFrontRiskInfo(it) })
            // empty strings are sent as null
            put("sourceId", sourceId?.takeIf { it.isNotEmpty() })
            put("redirectUrl", redirectUrl?.takeIf { it.isNotEmpty() })
            // When useAccessToken is null the key is left out entirely: null gives no entry, while
            // false sends false.
            useAccessToken?.let { put("useAccessToken", it) }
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
    override fun getUrl(): String {
        // A null or unlisted type falls back to the WeChat endpoint.
        return when (thirdPartyType) {
            ThirdPartyTypeEnum.WECHAT -> "22160/wechatThirdPartLogin"
            ThirdPartyTypeEnum.SINA   -> "22160/weiboThirdPartLogin"
            ThirdPartyTypeEnum.ALIPAY -> "22160/alipayThirdPartLogin"
            ThirdPartyTypeEnum.QQ     -> "22160/qqThirdPartLogin"
            ThirdPartyTypeEnum.BAIDU  -> "22160/baiduThirdPartLogin"
            else -> "22160/wechatThirdPartLogin"
        }
    }

}
