/*
 * Sends a password change for an account, authorized by a typed captcha, to the MODIFY_PASSWORD
 * endpoint and reports through a PasswordSmsCallback. The response is parsed into a BaseResult,
 * and only the ack decides success. On failure, the first server error message, if any, is passed
 * on. Transport errors and server rejections both reach onModifyPasswordFailure, and an empty
 * string versus a message or null tells them apart.
 */
package app.login

import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.BaseResult
import com.ctrip.ctbeston.model.login.ResponseStatus
import ctrip.android.http.CtripHTTPClientV2
import ctrip.foundation.util.LogUtil
import org.json.JSONObject
import app.login.callback.PasswordSmsCallback
import json.JsonUtil

class ModifyPasswordRequest : ResponseChecker() {

    private val tag = ModifyPasswordRequest::class.java.simpleName

    /**
     * Unlike the login body, no captcha id is sent; only the typed code goes along with the new
     * password.
     */
    private fun buildBody(account: String, newPassword: String, inputCaptcha: String): String {
        val jsonData = JSONObject()
        jsonData.put("partyType", "TDS")
        jsonData.put("account", account)
        jsonData.put("newPassword", newPassword)
        jsonData.put("inputCAPTCHA", inputCaptcha)
        return jsonData.toString()
    }

    fun modifyPassword(account: String,
                       newPassword: String,
                       inputCaptcha: String,
                       callback: PasswordSmsCallback?) {
        val postData = buildBody(account, newPassword, inputCaptcha)
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(RequestUrlsEnum.MODIFY_PASSWORD.getEnvUrl(),
                postData, object: CacheAwareCallback() {

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                callback?.onModifyPasswordFailure("")
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                var errorMsg: String? = null
                val result: BaseResult? = JsonUtil.fromJson(response, BaseResult::class.java)
                val responseStatus: ResponseStatus? = result?.responseStatus
                if (isSuccess(responseStatus?.ack)) {
                    callback?.onModifyPasswordSuccess()
                } else {
                    // Using firstOrNull means an empty errors list yields null instead of
                    // throwing, so errorMsg stays null in that case.
                    if (result?.responseStatus?.errors?.firstOrNull()?.message != null) {
                        errorMsg = result.responseStatus?.errors?.firstOrNull()?.message
                    }
                    callback?.onModifyPasswordFailure(errorMsg)
                }
            }

        }, 20000)
    }
}
