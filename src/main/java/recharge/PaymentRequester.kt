/*
 * Sends a cashier payment command and passes the parsed PaymentCommandResult, or null on error, to
 * a CashInfoCallback. submitPayment builds the parameter map and hands it to
 * RequestSender.getWithCache with an anonymous CacheAwareCallback. That callback relays the
 * outcome and logs the raw response or error message under the class's simple name.
 */
package recharge

import app.recharge.callback.CashInfoCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.recharge.PaymentCommandResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class PaymentRequester : ResponseChecker() {
    private val tag = PaymentRequester::class.java.simpleName

    /**
     * The map always carries fun = f_002 alongside the four caller values. phoneId and sendType
     * stay Int and payAmount stays Double, not strings.
     */
    private fun buildPaymentParams(phoneId: Int, sendType: Int, ouBusinessCode: String, payAmount: Double): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("fun", "f_002")
            put("phoneId", phoneId)
            put("sendType", sendType)
            put("ouBusinessCode", ouBusinessCode)
            put("payAmount", payAmount)
        }
    }

    /**
     * @param phoneId   充值电话
     * @param sendType  充值类型
     * @param payAmount 充值金额
     * @param callback  支付命令回调
     */
    fun submitPayment(phoneId: Int, sendType: Int, ouBusinessCode: String, payAmount: Double,
                      callback: CashInfoCallback?) {
        // Only onSuccess and onError are overridden, so this request never reports cached data to
        // the callback.
        RequestSender.getWithCache(
                RequestUrlsEnum.CASHIER_ACTION,
                buildPaymentParams(phoneId, sendType, ouBusinessCode, payAmount),
                object : CacheAwareCallback() {
                    override fun onSuccess(response: String?) {
                        LogUtil.d(tag, "response: $response")
                        val result = JsonUtil.parse(response, PaymentCommandResult::class.java)
                        callback?.onPaymentCommandResult(result, true)
                    }

                    override fun onError(exception: Exception?) {
                        LogUtil.d(tag, "failure: ${exception?.message}")
                        // The second argument is true here just as on success, so the callback can
                        // tell an error apart only by the null result.
                        callback?.onPaymentCommandResult(null, true)
                    }
                },
                "", true)
    }
}
