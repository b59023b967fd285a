/*
 * Changes the password using a token: accessCode, token and newPassword are copied into the common
 * request together with a fixed modify type, and the JSON reply becomes LoginData, or null on
 * failure.
 */
package ctrip.android.loginbase.model.service

import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 修改密码接口
 */
class SendModifyPwd : LoginServiceManager() {
    var accessCode: String = ""
    var token: String = ""
    var newPassword: String = ""

    override fun getUrl(): String {
        return "24861/modifyPassword"
    }

    /**
     * Returns an empty string, whereas the sibling senders return null here.
     */
    override fun getPath(): String {
        return ""
    }

    override fun buildRequest(): Map<String, Any?> {
        val map = buildCommonRequest()!!
        map.put("accessCode", accessCode)
        map.put("token", token)
        map.put("newPassword",newPassword)
        // Every request from this class uses the TOKEN modify type, and there is no field to
        // choose another.
        map.put("modifyType","TOKEN")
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
