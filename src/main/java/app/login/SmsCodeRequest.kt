/*
 * Asks the SMS_CODE endpoint to send a code for an account, reporting through the same
 * PasswordSmsCallback used for password changes. The response is parsed as SmsResult but held as
 * BaseResult, since only the shared responseStatus is read. Success depends solely on the ack. On
 * failure, the first error message, or null, is forwarded.
 */
package app.login

import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.BaseResult
import com.ctrip.ctbeston.model.login.SmsResult
import ctrip.android.http.CtripHTTPClientV2
import ctrip.foundation.util.LogUtil
import org.json.JSONObject
import app.login.callback.PasswordSmsCallback
import json.JsonUtil

class SmsCodeRequest : ResponseChecker() {

    private var tag = SmsCodeRequest::class.java.simpleName

    private fun buildBody(account: String): String {
        val jsonData = JSONObject()
        jsonData.put("partyType", "TDS")
        jsonData.put("account", account)
        // The template code is a fixed string, so every request sends the same value whatever the
        // account.
        jsonData.put("templateCode", "220296")
        return jsonData.toString()
    }

    fun requestSmsCode(account: String, callback: PasswordSmsCallback?) {
        val postData = buildBody(account)
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(RequestUrlsEnum.SMS_CODE.getEnvUrl(),
                postData, object: CacheAwareCallback() {

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                callback?.onSmsCodeFailure("")
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                var errorMsg: String? = null
                val result: BaseResult? = JsonUtil.fromJson(response, SmsResult::class.java)
                val responseStatus = result?.responseStatus
                if (isSuccess(responseStatus?.ack)) {
                    callback?.onSmsCodeSuccess()
                } else {
                    // An empty or absent errors list leaves errorMsg null, which separates a
                    // silent rejection from a transport error, since the latter passes an empty
                    // string.
                    if (result?.responseStatus?.errors?.firstOrNull()?.message != null) {
                        errorMsg = result.responseStatus?.errors?.firstOrNull()?.message
                    }
                    callback?.onSmsCodeFailure(errorMsg)
                }
            }

        }, 20000)
    }
}
