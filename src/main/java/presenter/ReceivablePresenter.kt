/*
 * Sits between the receivable screen and PayRequestManager. load and submitReceivable forward to
 * the manager, passing this presenter as the callback along with the isNew flag. Whatever the
 * manager reports comes back through the three overrides and is handed to the view unchanged. The
 * type list arrives through the success or failure override, and a submit outcome through
 * onResult.
 */
package presenter

import app.pay.callback.ReceivableCallback
import app.pay.callback.ReceivableDetailCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.PayRequestManager
import com.ctrip.ctbeston.model.pay.ReceivableData

/**
 * Presenter，应收发起页: loads the receivable types and submits the POS receivable through
 * PayRequestManager; isNew picks the new or the legacy requests.
 */
class ReceivablePresenter : ReceivableCallback, ResponseChecker.Callback<Any> {

    /**
     * Nullable, so every view call below is skipped and its result dropped when no view was given.
     */
    private var view: ReceivableDetailCallback? = null
    private var model: PayRequestManager? = null
    private var isNew = false

    constructor(receivableView: ReceivableDetailCallback?, isNew: Boolean) {
        this.view = receivableView
        this.isNew = isNew
        // Each presenter builds its own manager, so two presenters share no request state here.
        this.model = PayRequestManager()
    }

    fun load() {
        this.model?.requestReceivable(this, isNew)
    }

    fun submitReceivable(mContractAmount: Double, receivingType: Int, payType: Int,
                         businessCode: String, totalFee: Double, businessType: Int,
                         tradeBody: String, tradeDesc: String, remarks: String,
                         voucher: String = "", billingUnit: String = "",
                         newReceivableType: NewReceivableModel.RechargePayConfigListBean? = null) {
        // The contract amount comes first here but goes to the manager after remarks, just before
        // the callback. Keep both signatures in step when changing either one.
        this.model?.requestRecharge(receivingType, payType, businessCode, totalFee, businessType,
                tradeBody, tradeDesc, voucher, billingUnit, remarks, mContractAmount, this,
                newReceivableType, isNew)
    }

    override fun onGetReceivableSuccess(receivableData: ReceivableData?, fromNetwork: Boolean) {
        this.view?.onGetReceivableData(receivableData, fromNetwork)
    }

    override fun onGetReceivableFailure(message: String?) {
        this.view?.onGetReceivableFailure(message)
    }

    override fun onResult(success: Boolean, data: Any?) {
        // Both the flag and the untyped payload go to the view as they arrived; the view must cast
        // data itself.
        this.view?.onReceivableData(success, data)
    }
}
