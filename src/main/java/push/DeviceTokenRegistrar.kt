/*
 * Registers this device for push delivery by posting a JSON description of the app, device,
 * network and logged-in user to the device-token endpoint. registerDeviceToken is the single entry
 * point. It builds the body with buildRequestBody at call time, so the push token and login state
 * stored at that moment are what gets sent. The request runs asynchronously, and its callback only
 * logs failures and responses. Nothing is reported back to the caller, so a failed registration
 * leaves no trace beyond the debug log.
 */
package push

import android.text.TextUtils
import app.media2.DeviceInfo
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import ctrip.android.ctbloginlib.manager.CtripBLoginManager
import ctrip.android.http.CtripHTTPClientV2
import ctrip.android.http.CtripHttpResponse
import ctrip.android.pushsdkv2.utils.StorageUtil
import ctrip.android.service.clientinfo.ClientID
import ctrip.common.MainApplication
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.LogUtil
import org.json.JSONObject

class DeviceTokenRegistrar : ResponseChecker() {
    private var tag = DeviceTokenRegistrar::class.java.simpleName

    private fun buildRequestBody(isActive: Boolean): String {
        val context = MainApplication.getInstance()
        val pushToken = StorageUtil.getPushToken(context)
        val jsonBody = JSONObject()

        jsonBody.put("head", CtripHTTPClientV2.buildRequestHead(null))
        // The appType value depends on the login manager's last source-account flag, which is read
        // afresh on every call.
        if (CtripBLoginManager.getInstance().getLastNeedSourceAccount()) {
            jsonBody.put("appType", "DMC")
        } else {
            jsonBody.put("appType", "TDS")
        }
        // Without a stored push token the client id is registered instead
        jsonBody.put("deviceToken", if (TextUtils.isEmpty(pushToken)) ClientID.getClientID() else pushToken)
        jsonBody.put("deviceVersion", DeviceUtil.getAppVersion())
        jsonBody.put("platform", 1)
        jsonBody.put("mobileModel", DeviceInfo.getMobileModel())
        jsonBody.put("systemVersion", DeviceInfo.getSystemVersion())
        jsonBody.put("network", DeviceInfo.getNetworkType())
        jsonBody.put("noticeStatus", "enable")
        jsonBody.put("appId", "5138")
        jsonBody.put("pushPlatform", "ctrip")
        jsonBody.put("ctripUid", CtripBLoginManager.getInstance().getBLoginUserID())
        jsonBody.put("imChannel", "ctrip")
        jsonBody.put("active", isActive)
        // ctripCid always carries the client id, so when no push token is stored it holds the same
        // value as deviceToken.
        jsonBody.put("ctripCid", ClientID.getClientID())
        return jsonBody.toString()
    }

    /**
     * The map goes unchanged to the HTTP client alongside the body, with a timeout value of 20000;
     * isActive only sets the body's active field.
     */
    fun registerDeviceToken(map: HashMap<String, String>, isActive: Boolean) {
        CtripHTTPClientV2.getInstance().asyncPostWithTimeout(
                RequestUrlsEnum.REGISTER_DEVICE_TOKEN.getEnvUrl(), buildRequestBody(isActive), object : CacheAwareCallback() {
            override fun onError(e: Exception?) {
                LogUtil.d(tag, "failure: ${e?.message}")
            }

            override fun onSuccess(response: String?) {
                if (response != null) {
                    LogUtil.d(tag, "response: $response")
                }
            }

            // The inherited onResponse runs before logging, so the base callback's handling is
            // kept.
            override fun onResponse(httpResponse: CtripHttpResponse?) {
                super.onResponse(httpResponse)

                if (httpResponse != null) {
                    LogUtil.d(tag, "response: $httpResponse")
                }
            }
        }, 20000, map)
    }

}
