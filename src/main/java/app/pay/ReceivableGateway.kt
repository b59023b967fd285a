/*
 * Forwards recharge applications, bank-info lookups and receivable submissions to three helper
 * objects created with the gateway. Two of the methods branch on the optional pay-config bean:
 * when one is given they call the config-aware variant and pass the bean along, otherwise they
 * make the plain call without it. The lookup passes the bean straight through, null or not.
 * Nothing is returned; outcomes go to the given listener or callback.
 */
package app.pay

import recharge.BankInfoService
import recharge.RechargeService
import app.recharge.callback.BankInfoCallback
import app.receivable.ReceivableCreator
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel

/**

 * 应收账单装配器

 * 有配置时走带配置的请求，否则走普通请求

 */

class ReceivableGateway {
    private var rechargeClient: BankInfoService? = BankInfoService()
    private var applyClient: RechargeService? = RechargeService()
    private var receivableClient: ReceivableCreator? = ReceivableCreator()
    fun submitApply(
        applyMoney: Double,
        remarks: String,
        subjectId: Int,
        listener: BankInfoCallback?,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean?
    ) {
        // A non-null config routes to createReceivables on the recharge service; the other
        // arguments are the same in both branches.
        if (newReceivableModel != null) {
            applyClient?.createReceivables(applyMoney, remarks, subjectId, listener, newReceivableModel)
        } else {
            applyClient?.submitRecharge(applyMoney, remarks, subjectId, listener)
        }
    }

    fun queryReceivable(
        type: Int,
        listener: BankInfoCallback?,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean?
    ) {
        // There is no null check here, so the bank-info service receives a possibly null config as
        // is.
        rechargeClient?.loadBankInfo(type, listener, newReceivableModel)
    }

    fun submitReceivable(
        mContractAmount: Double,
        receivingType: Int,
        payType: Int,
        businessCode: String,
        totalFee: Double,
        businessType: Int,
        tradeBody: String,
        tradeDesc: String,
        subjectId: Int,
        voucher: String,
        billingUnit: String,
        remarks: String,
        callBack: ResponseChecker.Callback<Any?>?,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean?
    ) {
        if (newReceivableModel != null) {
            // mContractAmount is this method's first parameter but is passed after remarks, as the
            // twelfth argument, to both creator calls; only this config branch adds the bean as
            // the last argument.
            receivableClient?.createNewReceivable(
                receivingType,
                payType,
                businessCode,
                totalFee,
                businessType,
                tradeBody,
                tradeDesc,
                subjectId,
                voucher,
                billingUnit,
                remarks,
                mContractAmount,
                callBack,
                newReceivableModel
            )
        } else {
            receivableClient?.submitReceivable(
                receivingType,
                payType,
                businessCode,
                totalFee,
                businessType,
                tradeBody,
                tradeDesc,
                subjectId,
                voucher,
                billingUnit,
                remarks,
                mContractAmount,
                callBack
            )
        }
    }
}
