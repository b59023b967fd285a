/*
 * Submits recharge requests and reports the outcome through onCommitRemittanceResult of a
 * BankInfoCallback. submitRecharge sends the amount, remark and subject to the recharge action
 * with function f_004, and passes the parsed BaseResult along with isCodeOne of its r_code.
 * createReceivables builds a receivable-creation request from a pay-config bean. When isSuccess
 * accepts the response's ack, it builds a new BaseResult with code 1. Each error path reports
 * false with a null result.
 */
package recharge

import app.recharge.callback.BankInfoCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.model.recharge.BaseResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class RechargeService : ResponseChecker() {

    private var tag = RechargeService::class.java.simpleName

    /**
     * The remarks text is sent under Apply_Voucher, and Apply_SourceRecharge is fixed at 1.
     */
    private fun buildApplyParams(
        applyMoney: Double,
        remarks: String,
        subjectId: Int
    ): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("fun", "f_004")
            put("Apply_Money", applyMoney)
            put("Apply_Voucher", remarks)
            put("SubjectId", subjectId)
            put("Apply_SourceRecharge", 1)
        }
    }

    fun submitRecharge(
        applyMoney: Double,
        remarks: String,
        subjectId: Int,
        callback: BankInfoCallback?
    ) {
        RequestSender.getWithCache(
            RequestUrlsEnum.RECHARGE_ACTION,
            buildApplyParams(applyMoney, remarks, subjectId),
            object : CacheAwareCallback() {

                override fun onError(error: Exception?) {
                    LogUtil.d(tag, "failure: ${error?.message}")
                    callback?.onCommitRemittanceResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.parse(response, BaseResult::class.java)
                    // When parsing yields null, isCodeOne receives a null r_code and the callback
                    // receives a null result.
                    callback?.onCommitRemittanceResult(isCodeOne(result?.r_code), result)
                }
            },
            "",
            true
        )
    }

    /**
     * Maps the config bean and amounts to the receivable fields. The fee is fixed at 0, so for
     * totalFee 250.0 both payAmount and rechargeAmount are 250.0.
     */
    private fun buildReceivableParams(
        businessNo: String, totalFee: Double,
        voucher: String, billingUnit: String,
        remark: String, newReceivableModel: NewReceivableModel.RechargePayConfigListBean
    ): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("partnerId", newReceivableModel.partnerId)
            put("partnerBusinessId", newReceivableModel.partnerBusinessId)
            put("rechargeSource", "2")
            put("payConfigId", newReceivableModel.configId)
            put("payAmount", totalFee)
            put("rechargeFee", 0)
            put("rechargeAmount", totalFee - 0)
            // Only the first bank entry is sent. A null or empty bankList, or a null first entry,
            // leaves the three bank keys out of the map entirely.
            if (newReceivableModel.bankList != null && newReceivableModel.bankList.size > 0) {
                val bankList = newReceivableModel.bankList[0]
                if (bankList != null) {
                    put("bankAccount", bankList.bankAccountNumber)
                    put("bankAccountName", bankList.bankAccountName)
                    put("bankName", bankList.bankName)
                }
            }
            // Terminal fields follow the same rule: only the first entry is used, and the keys are
            // omitted when the list is null, empty or starts with null.
            if (newReceivableModel.terminalList != null && newReceivableModel.terminalList.size > 0) {
                val terminalList = newReceivableModel.terminalList[0]
                if (terminalList != null) {
                    put("terminalId", terminalList.terminalId)
                    put("terminalNo", terminalList.terminalNo)
                    put("terminalType", terminalList.terminalType)
                }
            }
            put("currency", "CNY")
            put("rechargeRemark", remark)
            put("businessNo", businessNo)
            put("invoiceUnit", billingUnit)
            put("invoiceNo", voucher)
        }
    }

    fun createReceivables(
        applyMoney: Double, remarks: String, subjectId: Int, callback: BankInfoCallback?,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean
    ) {
        // businessNo, voucher and billing unit are passed as empty strings, so invoiceNo,
        // invoiceUnit and businessNo take no value from the caller, while the remarks become
        // rechargeRemark.
        RequestSender.getWithCache(
            RequestUrlsEnum.NEW_CREATE_RECEIVABLES_ACTION,
            buildReceivableParams("", applyMoney, "", "", remarks, newReceivableModel),
            object : CacheAwareCallback() {

                override fun onError(error: Exception?) {
                    LogUtil.d(tag, "failure: ${error?.message}")
                    callback?.onCommitRemittanceResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result: RechargeRecordBean? =
                        JsonUtil.parse(response, RechargeRecordBean::class.java)
                    // The response body is not forwarded. On success a new BaseResult with code 1
                    // and a fixed message is sent instead, and its code goes through isCodeOne as
                    // in submitRecharge. Any other ack reports false with null.
                    if (isSuccess(result?.responseStatus?.ack)) {
                        val baseResult = BaseResult()
                        baseResult.r_msg = "成功"
                        baseResult.r_code = "1"
                        callback?.onCommitRemittanceResult(isCodeOne(baseResult.r_code), baseResult)
                    } else {
                        callback?.onCommitRemittanceResult(false, null)
                    }
                }
            },
            "",
            false
        )
    }
}
