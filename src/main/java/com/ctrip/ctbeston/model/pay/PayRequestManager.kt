/*
 * Passes payment requests to two helpers created with the manager: ReceivableLoader looks up the
 * receivable types and ReceivableCreator submits a recharge. requestRecharge calls
 * createNewReceivable when isNew is true and submitReceivable otherwise. Both calls get the same
 * leading arguments and a fixed -1 after tradeDesc. Both fields are nullable but are set at
 * construction and never reassigned in this class, so the null checks can only skip a call, never
 * reach a later one.
 */
package com.ctrip.ctbeston.model.pay

import app.pay.callback.ReceivableCallback
import app.receivable.ReceivableCreator
import app.receivable.ReceivableLoader
import com.ctrip.ctbeston.business.network.ResponseChecker

/**
 * 支付请求
 */
class PayRequestManager {
    private var receivableRequest ///获取收款类型
            : ReceivableLoader? = ReceivableLoader()

    private var rechargeRequest ///充值请求
            : ReceivableCreator? = ReceivableCreator()

    /** 查询收款类型  */
    fun requestReceivable(listener: ReceivableCallback?, isNew: Boolean) {
        // If the loader is null the request is dropped and nothing is passed to the listener from
        // here.
        if (this.receivableRequest != null) {
            receivableRequest!!.loadReceivables(listener, isNew)
        }
    }

    /**
     * On the isNew path newReceivableModel must be non-null, or the !! throws
     * NullPointerException. The old path ignores it and forwards isNew itself.
     */
    fun requestRecharge(
        receivingType: Int, payType: Int, businessCode: String, totalFee: Double,
        businessType: Int, tradeBody: String, tradeDesc: String, voucher: String, billingUnit: String,
        remarks: String, mContractAmount: Double, callBack: ResponseChecker.Callback<Any>?,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean?, isNew: Boolean
    ) {
        if (isNew) {
            if (rechargeRequest != null) {
                rechargeRequest!!.createNewReceivable(
                    receivingType, payType, businessCode, totalFee, businessType,
                    tradeBody, tradeDesc, -1, voucher, billingUnit, remarks, mContractAmount, callBack, newReceivableModel!!
                )
            }
        } else {
            if (rechargeRequest != null) {
                rechargeRequest!!.submitReceivable(
                    receivingType, payType, businessCode, totalFee, businessType,
                    tradeBody, tradeDesc, -1, voucher, billingUnit, remarks, mContractAmount, callBack, isNew
                )
            }
        }
    }
}
