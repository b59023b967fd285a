/*
 * Requests a cashier QR code for a payment reference and reports it through an optional callback.
 * fetchCashQRCode packs its arguments with buildCashierParams into a parameter map for the cashier
 * action URL. It sends that map with RequestSender.getWithCache and parses the JSON reply into
 * CashQRCodeResult. Only that result's r_data payload reaches the caller, and only when isCodeOne
 * accepts r_code.
 */
package recharge

import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.business.network.ResponseChecker.Callback
import com.ctrip.ctbeston.model.recharge.CashQRCode
import com.ctrip.ctbeston.model.recharge.CashQRCodeResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class CashierQrCodeRequester : ResponseChecker() {
    private var tag = CashierQrCodeRequester::class.java.simpleName


    private fun buildCashierParams(
        payReferenceNo: String,
        token: String,
        payTypeId: Int,
        payConfigId: Int,
        totalFee: Double
    ): Map<String, Any> {
        val params = HashMap<String, Any>()

        // The fun entry tells this call apart from CashierVerifyRequester, which uses the same
        // cashier URL with a different value.
        params["fun"] = "f_003"
        params["payReferenceNo"] = payReferenceNo
        params["token"] = token
        params["payTypeId"] = payTypeId
        params["payConfigId"] = payConfigId
        params["totalFee"] = totalFee

        return params
    }

    fun fetchCashQRCode(
        payReferenceNo: String,
        token: String,
        payTypeId: Int,
        payConfigId: Int,
        totalFee: Double,
        callback: Callback<CashQRCode>?
    ) {
        RequestSender.getWithCache(
            RequestUrlsEnum.CASHIER_ACTION,
            buildCashierParams(payReferenceNo, token, payTypeId, payConfigId, totalFee),
            object : CacheAwareCallback() {
                // A transport failure and a rejected code both give (false, null), so the caller
                // cannot tell them apart.
                override fun onError(e: Exception?) {
                    LogUtil.d(tag, "failure: ${e?.message}")
                    callback?.onResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    // If parsing yields null, code is null and r_data is read through safe calls,
                    // so no exception escapes from here.
                    val result = JsonUtil.fromJson(response, CashQRCodeResult::class.java)
                    val code = result?.r_code
                    if (isCodeOne(code)) {
                        callback?.onResult(true, result?.r_data)
                    } else {
                        callback?.onResult(false, null)
                    }
                }
            }, "", true
        )
    }
}
