/*
 * Queries the SEARCH_NOTICE_MINE endpoint and returns the result through a generic ResultCallback
 * as a success flag plus the model. The caller's map goes to the client as its last argument. Any
 * failure, whether transport or ack, yields (false, null), so callers get no error text.
 */
package app.login

import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.UnreadNoticeModel
import ctrip.android.http.CtripHTTPClientV2
import ctrip.foundation.util.LogUtil
import json.JsonUtil
import org.json.JSONObject
import java.util.HashMap

class UnreadNoticeRequest : ResponseChecker() {

    private var tag = UnreadNoticeRequest::class.java.simpleName

    /**
     * Both filter values are fixed integers, so every call asks for the same subset of notices.
     */
    private fun buildBody(): String {
        val jsonData = JSONObject()
        jsonData.put("audienceType", 5)
        jsonData.put("readStatus", 1)
        return jsonData.toString()
    }

    fun queryUnreadNotices(map: HashMap<String, String>,
                        callback: ResponseChecker.ResultCallback<UnreadNoticeModel?>?) {
        val postData = buildBody()
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(RequestUrlsEnum.SEARCH_NOTICE_MINE.getEnvUrl(),
                postData, object: CacheAwareCallback() {

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                callback?.onResult(false, null)
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                val result: UnreadNoticeModel? = JsonUtil.fromJson(response, UnreadNoticeModel::class.java)
                if (isSuccess(result?.responseStatus?.ack)) {
                    // The whole parsed model is handed back on success, leaving the caller to read
                    // the notice data from it.
                    callback?.onResult(true, result)
                } else {
                    callback?.onResult(false, null)
                }
            }

        }, 20000, map)
    }
}
