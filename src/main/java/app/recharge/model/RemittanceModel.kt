/*
 * Each method hands its arguments to one of three service objects created with the model, and
 * results return through the given callback. When a pay config is passed, the remittance and
 * receivable methods route to the config-based request and pass the config along; otherwise they
 * use the plain request. Bank info always goes to the same service, which receives the config as
 * an argument.
 */
package app.recharge.model

import app.receivable.ReceivableCreator
import app.recharge.callback.BankInfoCallback
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import recharge.BankInfoService
import recharge.RechargeService

/**
 * Model，电汇付款单: the bank list, the recharge remittance and the remittance receivable. A pay
 * config (new page) picks the 20029 requests, none the TDS ones.
 */
class RemittanceModel {
    private val bankInfoService = BankInfoService()
    private val rechargeService = RechargeService()
    private val receivableCreator = ReceivableCreator()

    fun loadBankInfo(type: Int, callback: BankInfoCallback?,
                     newReceivableModel: NewReceivableModel.RechargePayConfigListBean?) {
        bankInfoService.loadBankInfo(type, callback, newReceivableModel)
    }

    fun applyRemittance(applyMoney: Double, remarks: String, subjectId: Int, callback: BankInfoCallback?,
                        newReceivableModel: NewReceivableModel.RechargePayConfigListBean?) {
        // The same amount, remarks and subject go to createReceivables when a config is present
        // and to submitRecharge otherwise; only the former receives the config.
        if (newReceivableModel != null) {
            rechargeService.createReceivables(applyMoney, remarks, subjectId, callback, newReceivableModel)
        } else {
            rechargeService.submitRecharge(applyMoney, remarks, subjectId, callback)
        }
    }

    fun commitReceivable(mContractAmount: Double, receivingType: Int, payType: Int,
                         businessCode: String, totalFee: Double, businessType: Int,
                         tradeBody: String, tradeDesc: String, subjectId: Int, voucher: String,
                         billingUnit: String, remarks: String, callback: ResponseChecker.Callback<Any>?,
                         newReceivableModel: NewReceivableModel.RechargePayConfigListBean?) {
        // The arguments are reordered for the creator in both branches: the contract amount moves
        // after remarks, followed by the callback.
        if (newReceivableModel != null) {
            receivableCreator.createNewReceivable(receivingType, payType, businessCode, totalFee,
                    businessType, tradeBody, tradeDesc, subjectId, voucher, billingUnit, remarks,
                    mContractAmount, callback, newReceivableModel)
        } else {
            receivableCreator.submitReceivable(receivingType, payType, businessCode, totalFee,
                    businessType, tradeBody, tradeDesc, subjectId, voucher, billingUnit, remarks,
                    mContractAmount, callback)
        }
    }
}
