/*
 * Fires a logout POST with an empty body to the LOGIN_OUT endpoint, passing the caller's map as
 * the client's last argument. Outcomes are only logged, and no callback reaches the caller, so it
 * cannot learn whether logout succeeded.
 */
package app.login

import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import ctrip.android.http.CtripHTTPClientV2
import ctrip.foundation.util.LogUtil
import java.util.HashMap

class LogoutRequest : ResponseChecker() {

    private val tag = LogoutRequest::class.java.simpleName

    fun logout(map: HashMap<String, String>) {
        val postData = ""
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(RequestUrlsEnum.LOGIN_OUT.getEnvUrl(),
                postData, object: CacheAwareCallback() {

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "exception: ${exception?.message}")
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
            }

        }, 20000, map)
    }
}
