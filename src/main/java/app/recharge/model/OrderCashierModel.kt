/*
 * Each method passes its arguments straight to one requester, which reports back through the given
 * callback. The model keeps no state between calls. The three requesters are created with the
 * model and reused for every call.
 */
package app.recharge.model

import app.recharge.callback.CashInfoCallback
import recharge.CashierService
import recharge.CashierVerifyRequester
import recharge.PaymentRequester

/**
 * Model，订单收银台: the order's cash info (f_001), the payment command (f_002) and its
 * verification (f_004).
 */
class OrderCashierModel {
    private val cashierService = CashierService()
    private val paymentRequester = PaymentRequester()
    private val cashierVerifyRequester = CashierVerifyRequester()

    fun commitRemaining(payReferenceNo: String, token: String, callback: CashInfoCallback?) {
        cashierService.queryCashInfo(payReferenceNo, token, callback)
    }

    fun loadCashInfo(phoneId: Int, sendType: Int, ouBusinessCode: String, payAmount: Double,
                     callback: CashInfoCallback?) {
        paymentRequester.submitPayment(phoneId, sendType, ouBusinessCode, payAmount, callback)
    }

    /**
     * The command is sent with the pay reference, the token and the phone id for verification.
     */
    fun sendCommand(payReferenceNo: String, token: String, command: String, phoneId: Int,
                    callback: CashInfoCallback?) {
        cashierVerifyRequester.verifyCode(payReferenceNo, token, command, phoneId, callback)
    }
}
