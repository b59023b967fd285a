/*
 * Presenter that links a RemainingCommitCallback view to an OrderCashierModel: each request method
 * forwards its arguments to the model with this presenter as listener, and each model callback is
 * relayed to the view.
 */
package app.payment

import app.recharge.callback.CashInfoCallback
import app.recharge.callback.RemainingCommitCallback
import app.recharge.model.OrderCashierModel
import com.ctrip.ctbeston.model.recharge.PaymentCommandResult
import com.ctrip.ctbeston.model.recharge.TradeInfo

class OrderCashierPresenter : CashInfoCallback {

    private var view: RemainingCommitCallback? = null
    private var model: OrderCashierModel? = null

    /**
     * The model is created here and never replaced, so each presenter drives one model.
     */
    constructor(orderCashierView: RemainingCommitCallback) {
        this.view = orderCashierView
        model = OrderCashierModel()
    }

    override fun onGetCashInfo(tradeInfo: TradeInfo?, fromNetwork: Boolean) {
        this.view?.onGetCashInfo(tradeInfo, fromNetwork)
    }

    fun sendCommand(payReferenceNo: String, token: String, command: String, phoneId: Int) {
        this.model?.sendCommand(payReferenceNo, token, command, phoneId, this)
    }

    fun commitRemaining(payReferenceNo: String, token: String) {
        this.model?.commitRemaining(payReferenceNo, token, this)
    }

    fun loadCashInfo(phoneId: Int, sendType: Int, ouBusinessCode: String, payAmount: Double) {
        this.model?.loadCashInfo(phoneId, sendType, ouBusinessCode, payAmount, this)
    }

    override fun onCommitResult(success: Boolean, data: String?) {
        this.view?.onCommitRemainingSuccess(success, data)
    }

    override fun onPaymentCommandResult(paymentCommandResult: PaymentCommandResult?, fromNetwork: Boolean) {
        // Only an r_code of exactly "1" counts as success; a null result or any other code reports
        // false, and fromNetwork is dropped.
        this.view?.onSendCommandResult("1" == paymentCommandResult?.r_code)
    }

}
