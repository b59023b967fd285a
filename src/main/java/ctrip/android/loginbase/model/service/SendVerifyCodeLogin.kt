/*
 * Logs in with a verification code. buildRequest nests the code, phone number and related values
 * inside an authenticateInfo JSON object, and adds context and scene at the top level. The reply
 * is parsed into LoginData, and a parse failure gives null.
 */
package ctrip.android.loginbase.model.service

import com.alibaba.fastjson.JSONObject
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.UBTLogUtil

/**
 * 发送验证码登录的请求
 */
class SendVerifyCodeLogin : LoginServiceManager() {
    /**
     * 验证码登录时的access code
     */
    var accessCode = ""

    /**
     * 验证码
     */
    var code = ""

    /**
     * 发送的手机号
     */
    var mobilePhone = ""

    /**
     * 配置ID
     */
    var verifyCodeConfigId = ""

    var scene=""

    var thirdToken = ""

    var context: MutableMap<String, String> = LinkedHashMap()

    override fun buildRequest(): MutableMap<String, Any?> {
        val requestMap = buildCommonRequest()

        val authenticateInfo = JSONObject().apply {
            // accessCode goes into the top-level request map, not into authenticateInfo, even
            // though it is set inside this apply block.
            requestMap!!["accessCode"]=accessCode
            this["code"]=code
            // The phone number is sent under the key data.
            this["data"]=mobilePhone
            this["verifyCodeConfigId"]=verifyCodeConfigId
            this["thirdToken"]=thirdToken
        }
        requestMap!!["authenticateInfo"]=authenticateInfo
        // context defaults to a LinkedHashMap, so it keeps insertion order, and an empty map is
        // still sent.
        requestMap["context"]= context
        requestMap["scene"]=scene
        return requestMap
    }

    override fun getUrl() = "22160/verifyCodeLogin"
    override fun getPath(): String?=null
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
