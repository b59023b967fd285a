/*
 * Posts account, password and captcha fields as JSON to the USER_LOGIN endpoint and reports
 * through a LoginCallback. The anonymous callback also overrides onResponse to forward Set-Cookie
 * headers. One login can therefore produce both a cookie callback and a result or failure
 * callback, in whatever order the client delivers them. The body path parses a LoginResult,
 * requires a passing ack and a non-blank session id, and otherwise extracts the first server error
 * message.
 */
package app.login

import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.LoginResult
import com.ctrip.ctbeston.model.login.ResponseStatus
import ctrip.android.http.CtripHTTPClientV2
import ctrip.android.http.CtripHttpResponse
import ctrip.foundation.util.LogUtil
import org.json.JSONObject
import app.login.callback.LoginCallback
import json.JsonUtil

class LoginRequest : ResponseChecker() {

    private var tag = LoginRequest::class.java.simpleName

    /**
     * The partyType is a fixed constant, and the two captcha strings go under the keys cAPTCHAId
     * and inputCAPTCHA exactly as spelled here.
     */
    private fun buildBody(account: String, password: String,
                          captchaId: String, inputCaptchaId: String): String {
        val jsonData = JSONObject()
        jsonData.put("partyType", "TDS")
        jsonData.put("account", account)
        jsonData.put("password", password)
        jsonData.put("cAPTCHAId", captchaId)
        jsonData.put("inputCAPTCHA", inputCaptchaId)
        return jsonData.toString()
    }

    fun login(account: String, password: String,
              captchaId: String, inputCaptchaId: String, callback: LoginCallback?) {
        val postData = buildBody(account, password, captchaId, inputCaptchaId)
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(RequestUrlsEnum.USER_LOGIN.getEnvUrl(),
                postData, object: CacheAwareCallback() {

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                callback?.onLoginFailure("")
            }

            override fun onSuccess(response: String?) {
                // The body carries the session id, so only its length is logged
                LogUtil.d(tag, "response length: ${response?.length}")
                try {
                    var errorMsg: String? = null
                    val loginResult: LoginResult? = JsonUtil.fromJson(response, LoginResult::class.java)
                    val responseStatus: ResponseStatus? = loginResult?.responseStatus
                    if (isSuccess(responseStatus?.ack)) {
                        // A passing ack is not enough: a missing, empty or whitespace-only
                        // sessionId is still reported as a failed login with an empty message.
                        if (loginResult?.sessionId.isNullOrBlank()) {
                            callback?.onLoginFailure("")
                        } else {
                            callback?.onLoginResult(loginResult)
                        }
                    } else {
                        // On an empty errors list, get(0) throws, and the catch below turns that
                        // into a failure with an empty message. A null list or message leaves
                        // errorMsg null.
                        if (responseStatus?.errors?.get(0)?.message != null) {
                            errorMsg = responseStatus.errors?.get(0)?.message
                        }
                        callback?.onLoginFailure(errorMsg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onLoginFailure("")
                }
            }

            // Hands the Set-Cookie headers of the login response to the callback
            override fun onResponse(response: CtripHttpResponse?) {
                // Super is called first so the base callback still processes the response before
                // the cookies are read.
                super.onResponse(response)
                val cookies: List<String>? = response?.response?.headers("Set-Cookie")
                if (!cookies.isNullOrEmpty()) {
                    callback?.onCookiesResult(cookies)
                }
            }

        }, 20000)
    }
}
