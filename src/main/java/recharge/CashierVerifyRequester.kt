/*
 * Submits a verification code for a cashier payment and reports the outcome through an optional
 * CashInfoCallback. verifyCode builds the map with buildVerifyParams and sends it to the cashier
 * action URL through RequestSender.getWithCache. The reply is parsed as RemainingResult. Unlike
 * the QR-code request, a rejected code still passes the server's r_msg to onCommitResult, so the
 * caller can show why verification failed.
 */
package recharge

import app.recharge.callback.CashInfoCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.recharge.RemainingResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class CashierVerifyRequester : ResponseChecker() {
    private val tag = CashierVerifyRequester::class.java.simpleName


    private fun buildVerifyParams(
        payReferenceNo: String,
        token: String,
        command: String,
        phoneId: Int
    ): Map<String, Any> {
        val params = HashMap<String, Any>()

        params["fun"] = "f_004"
        params["payReferenceNo"] = payReferenceNo
        params["token"] = token
        // The command argument is sent under the vCode key.
        params["vCode"] = command
        params["phoneId"] = phoneId

        return params
    }

    fun verifyCode(
        payReferenceNo: String,
        token: String,
        command: String,
        phoneId: Int,
        callback: CashInfoCallback?
    ) {
        RequestSender.getWithCache(
            RequestUrlsEnum.CASHIER_ACTION, buildVerifyParams(
                payReferenceNo, token, command, phoneId
            ),
            object : CacheAwareCallback() {
                override fun onError(e: Exception?) {
                    LogUtil.d(tag, "failure: ${e?.message}")
                    // A transport failure gives (false, null), whereas a rejected code below gives
                    // (false, r_msg), and r_msg may itself be null.
                    callback?.onCommitResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.fromJson(response, RemainingResult::class.java)
                    val code = result?.r_code
                    if (isCodeOne(code)) {
                        callback?.onCommitResult(true, result?.r_data)
                    } else {
                        callback?.onCommitResult(false, result?.r_msg)
                    }
                }
            }, "", true
        )
    }
}
