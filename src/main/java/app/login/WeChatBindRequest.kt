/*
 * Posts a WeChat openId and open type to the WECHAT_BIND_ACTION endpoint, passing the caller's map
 * as the client's last argument. The response is parsed into WeChatBindInfo and returned through a
 * ResultCallback as (true, model) when the ack passes, otherwise as (false, null). Transport
 * errors also give (false, null).
 */
package app.login

import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.login.WeChatBindInfo
import ctrip.android.http.CtripHTTPClientV2
import ctrip.foundation.util.LogUtil
import json.JsonUtil
import org.json.JSONObject
import java.util.HashMap

class WeChatBindRequest : ResponseChecker() {

    private var tag = WeChatBindRequest::class.java.simpleName

    /**
     * Both strings go into the body unchanged, so blank values reach the server as empty fields.
     */
    private fun buildBody(openId: String, weChatOpenType: String): String {
        val jsonData = JSONObject()
        jsonData.put("openId", openId)
        jsonData.put("weChatOpenType", weChatOpenType)
        return jsonData.toString()
    }

    fun bindWeChat(map: HashMap<String, String>,
                   openId: String,
                   weChatOpenType: String,
                   callback: ResponseChecker.ResultCallback<WeChatBindInfo?>?) {
        val postData = buildBody(openId, weChatOpenType)
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(RequestUrlsEnum.WECHAT_BIND_ACTION.getEnvUrl(),
                postData, object: CacheAwareCallback() {

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                callback?.onResult(false, null)
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                val result: WeChatBindInfo? = JsonUtil.fromJson(response, WeChatBindInfo::class.java)
                // A failed ack discards the parsed model, so any server error detail it holds
                // never reaches the caller.
                if (isSuccess(result?.responseStatus?.ack)) {
                    callback?.onResult(true, result)
                } else {
                    callback?.onResult(false, null)
                }
            }

        }, 20000, map)
    }
}
