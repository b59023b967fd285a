/*
 * Delivers trade info and payment command results, each with a source flag, plus a commit outcome
 * with string data.
 */
package app.recharge.callback

import com.ctrip.ctbeston.model.recharge.PaymentCommandResult
import com.ctrip.ctbeston.model.recharge.TradeInfo

interface CashInfoCallback {

    fun onGetCashInfo(tradeInfo: TradeInfo?, fromNetwork: Boolean)

    fun onCommitResult(success: Boolean, data: String?)

    fun onPaymentCommandResult(paymentCommandResult: PaymentCommandResult?, fromNetwork: Boolean)
}
