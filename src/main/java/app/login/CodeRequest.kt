/*
 * Fetches a code from the GET_CODE endpoint with an empty POST body and reports the outcome
 * through a LoginCallback. The shared HTTP client posts asynchronously and answers on an anonymous
 * CacheAwareCallback. Its onSuccess parses the body into a CodeModel and checks two levels of
 * status before calling back.
 */
package app.login

import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.CodeModel
import ctrip.android.http.CtripHTTPClientV2
import ctrip.foundation.util.LogUtil
import app.login.callback.LoginCallback
import json.JsonUtil

class CodeRequest : ResponseChecker() {

    private val tag = CodeRequest::class.java.simpleName

    fun requestCode(callback: LoginCallback?) {
        val postData = ""
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(RequestUrlsEnum.GET_CODE.getEnvUrl(),
                postData, object: CacheAwareCallback() {

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "exception: ${exception?.message}")
                callback?.onGetCodeFailure("")
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                val baseCodeResult: CodeModel? = JsonUtil.fromJson(response, CodeModel::class.java)
                val ack = baseCodeResult?.responseStatus?.ack
                // The envelope ack is checked first, and only when it passes is the payload's own
                // success flag consulted.
                if (isSuccess(ack)) {
                    // Comparing with true sends a null flag to the failure branch along with the
                    // server's message.
                    if (baseCodeResult?.success == true) {
                        callback?.onGetCodeResult(baseCodeResult)
                    } else {
                        callback?.onGetCodeFailure(baseCodeResult?.message)
                    }
                } else {
                    callback?.onGetCodeFailure("")
                }
            }

        }, 20000)
    }
}
