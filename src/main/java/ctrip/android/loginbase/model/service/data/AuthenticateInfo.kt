package ctrip.android.loginbase.model.service.data

import com.alibaba.fastjson.JSONObject

/**
 * Credentials sent inside a login request: a third-party code, a one-click or phone token, the
 * third-party token and the verification code config.
 */
data class AuthenticateInfo @JvmOverloads constructor(
    val code: String = "",
    val token: String = "",
    val thirdToken: String = "",
    val verifyCodeConfigId: String = "",
) {
    fun toJSONObject(): JSONObject = JSONObject().apply {
        put("code", code)
        put("token", token)
        put("thirdToken", thirdToken)
        put("verifyCodeConfigId", verifyCodeConfigId)
    }
}
