/*
 * Requests the cashier details for one payment reference and token from the cashier action, and
 * passes the parsed r_data to a CashInfoCallback, or null on error.
 */
package recharge

import app.recharge.callback.CashInfoCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.recharge.CashInfoResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class CashierService : ResponseChecker() {

    private val tag = CashierService::class.java.simpleName

    /**
     * Builds the f_001 query with a fixed client type of APP alongside the caller's reference
     * number and token.
     */
    private fun buildCashierParams(payReferenceNo: String, token: String)
            : Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("fun", "f_001")
            // The timestamp is taken when the map is built, so each call sends a fresh value.
            put("timestamp", System.currentTimeMillis())
            put("payReferenceNo", payReferenceNo)
            put("token", token)
            put("clientType", "APP")
        }
    }

    fun queryCashInfo(payReferenceNo: String, token: String, callback: CashInfoCallback?) {
        RequestSender.getWithCache(
            RequestUrlsEnum.CASHIER_ACTION,
            buildCashierParams(payReferenceNo, token),
            object : CacheAwareCallback() {

                override fun onError(error: Exception?) {
                    LogUtil.d(tag, "failure: ${error?.message}")
                    callback?.onGetCashInfo(null, true)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.parse(response, CashInfoResult::class.java)
                    // Only r_data is forwarded; a null parse result gives null, and both outcomes
                    // carry the true flag.
                    callback?.onGetCashInfo(result?.r_data, true)
                }
            },
            "",
            true
        )
    }
}
