/*
 * Forwards three cashier operations, each to its own requester created with the gateway: starting
 * a QR-code payment, fetching cash info for a pay reference number and token, and sending a
 * command for that reference. Arguments and listener pass through unchanged, and results reach the
 * caller only via the listener.
 */
package app.pay

import recharge.CashierService
import recharge.CashierVerifyRequester
import recharge.PaymentRequester
import app.recharge.callback.CashInfoCallback

/**

 * 收银与支付装配器

 * 将请求转发给对应的请求器

 */

class PayGateway {
    private var commandClient: CashierVerifyRequester? = CashierVerifyRequester()
    private var queryClient: PaymentRequester? = PaymentRequester()
    private var payClient: CashierService? = CashierService()
    fun requestPayment(
        phoneId: Int,
        sendType: Int,
        ouBusinessCode: String,
        payAmount: Double,
        listener: CashInfoCallback?
    ) {
        queryClient?.initiateQRCodePayment(phoneId, sendType, ouBusinessCode, payAmount, listener)
    }

    fun queryPayment(payReferenceNo: String, token: String, listener: CashInfoCallback?) {
        // This goes to the CashierVerifyRequester field, not to the PaymentRequester that starts
        // payments.
        commandClient?.requestCashInfo(payReferenceNo, token, listener)
    }

    fun sendCommand(
        payReferenceNo: String,
        token: String,
        command: String,
        phoneId: Int,
        listener: CashInfoCallback?
    ) {
        payClient?.requestPayment(payReferenceNo, token, command, phoneId, listener)
    }
}
