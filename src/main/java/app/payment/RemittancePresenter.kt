/*
 * Presenter for wire-transfer payment slips that links a ReceivableRemittanceCallback view to a
 * RemittanceModel. The three request methods forward to the model, passing this presenter as
 * listener. Results come back through two interfaces: BankInfoCallback for bank info and
 * remittance commits, and ResponseChecker.Callback for receivable commits. Each result is relayed
 * to the view.
 */
package app.payment

import app.recharge.callback.BankInfoCallback
import app.recharge.callback.ReceivableRemittanceCallback
import app.recharge.model.RemittanceModel
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.BaseResult
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.recharge.BankInfoResult
import com.ctrip.ctbeston.model.recharge.BaseResult as RechargeBaseResult

/**
 * Presenter，电汇付款单
 */
class RemittancePresenter : BankInfoCallback, ResponseChecker.Callback<Any> {

    private var view: ReceivableRemittanceCallback? = null
    private var model: RemittanceModel? = null

    /**
     * The view may be null, in which case every relay below does nothing.
     */
    constructor(remittanceView: ReceivableRemittanceCallback?) {
        this.view = remittanceView
        this.model = RemittanceModel()
    }

    /**
     * Takes the recharge BaseResult, imported under an alias to keep it apart from the pay
     * BaseResult used in onResult.
     */
    override fun onCommitRemittanceResult(success: Boolean, baseResult: RechargeBaseResult?) {
        this.view?.onCommitRemittanceResult(success, baseResult)
    }

    override fun onGetBankInfo(bankInfoResult: BankInfoResult?, fromNetwork: Boolean) {
        this.view?.onGetBankInfo(bankInfoResult, fromNetwork)
    }

    fun commitReceivable(mContractAmount: Double, receivingType: Int, payType: Int,
                         businessCode: String, totalFee: Double, businessType: Int,
                         tradeBody: String, tradeDesc: String, remarks: String,
                         subjectId: Int, voucher: String, billingUnit: String,
                         newReceivableModel: NewReceivableModel.RechargePayConfigListBean?) {
        // The model receives the arguments in a different order from this method's own: remarks
        // moves from after tradeDesc to after billingUnit.
        this.model?.commitReceivable(mContractAmount, receivingType, payType,
                businessCode, totalFee, businessType,
                tradeBody, tradeDesc, subjectId, voucher, billingUnit, remarks, this, newReceivableModel)
    }

    fun applyRemittance(applyMoney: Double, remarks: String,
                        subjectId: Int, newReceivableModel: NewReceivableModel.RechargePayConfigListBean?) {
        this.model?.applyRemittance(applyMoney, remarks, subjectId, this, newReceivableModel)
    }

    fun loadBankInfo(type: Int, newReceivableModel: NewReceivableModel.RechargePayConfigListBean?) {
        this.model?.loadBankInfo(type, this, newReceivableModel)
    }

    override fun onResult(success: Boolean, data: Any?) {
        // data is cast with as?, so null or anything other than a pay BaseResult reaches the view
        // as null, while success passes through unchanged.
        this.view?.onCommitReceivableResult(success, data as? BaseResult)
    }
}
