/*
 * Sends two independent requests for the recharge flow. applyRecharge posts an application amount
 * with its voucher and billing unit to the recharge action URL. createReceivables posts a
 * receivable built from a pay-configuration entry to the receivable-creation URL. Each public
 * method turns its arguments into a parameter map through its own private builder and passes it to
 * RequestSender.getWithCache with an anonymous callback that parses the JSON reply. The two
 * replies are judged differently: the application checks r_code with isCodeOne, while the
 * receivable checks responseStatus.ack with isSuccess.
 */
package recharge

import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.business.network.ResponseChecker.Callback
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.model.recharge.BaseResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil

/**
 * Builds and sends the recharge application and receivable creation requests. Each result goes to
 * the optional Callback with a success flag.
 */
class ReceivableRequester : ResponseChecker() {
    private val tag = ReceivableRequester::class.java.simpleName


    private fun buildApplyParams(
        applyMoney: Double,
        checkNumber: String,
        billingUnit: String
    ): Map<String, Any> {
        val params = HashMap<String, Any>()

        params["fun"] = "f_005"
        params["Apply_Money"] = applyMoney
        params["Apply_Voucher"] = checkNumber
        params["Apply_BillingUnit"] = billingUnit
        // Apply_SourceRecharge is always 1, whatever the arguments.
        params["Apply_SourceRecharge"] = 1

        return params
    }

    private fun buildReceivableParams(
        businessCode: String,
        totalFee: Double,
        voucher: String,
        billingUnit: String,
        remarks: String,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean
    ): Map<String, Any> {
        val params = HashMap<String, Any>()

        params["partnerId"] = newReceivableModel.partnerId
        params["partnerBusinessId"] = newReceivableModel.partnerBusinessId
        params["rechargeSource"] = "1"
        params["payConfigId"] = newReceivableModel.configId

        // No fee is charged on this path. rechargeFee is fixed at 0, so payAmount and
        // rechargeAmount both equal totalFee; for example, totalFee 150.0 gives payAmount 150.0,
        // rechargeFee 0 and rechargeAmount 150.0.
        val payAmount = totalFee
        val rechargeFee = 0
        params["payAmount"] = payAmount
        params["rechargeFee"] = rechargeFee
        params["rechargeAmount"] = payAmount - rechargeFee

        // Only the first bank entry is used; a null or empty list, or a null first element, leaves
        // all three bank keys out of the map rather than sending them empty.
        if (newReceivableModel.getBankList() != null && newReceivableModel.getBankList().isNotEmpty()) {
            val bankListBean = newReceivableModel.getBankList().get(0)
            if (bankListBean != null) {
                params["bankAccount"] = bankListBean.getBankAccountNumber()
                params["bankAccountName"] = bankListBean.getBankAccountName()
                params["bankName"] = bankListBean.getBankName()
            }
        }

        // Terminal fields follow the same rule: they come from the first entry only and are left
        // out entirely when there is none.
        if (newReceivableModel.getTerminalList() != null && newReceivableModel.getTerminalList()
                .isNotEmpty()
        ) {
            val terminalListBean = newReceivableModel.getTerminalList().get(0)
            if (terminalListBean != null) {
                params["terminalId"] = terminalListBean.terminalId
                params["terminalNo"] = terminalListBean.terminalNo
                params["terminalType"] = terminalListBean.terminalType
            }
        }

        params["currency"] = "CNY"
        params["rechargeRemark"] = remarks

        // The caller's voucher and billingUnit are sent as invoiceNo and invoiceUnit here, while
        // applyRecharge sends its equivalents as Apply_Voucher and Apply_BillingUnit.
        params["businessNo"] = businessCode
        params["invoiceUnit"] = billingUnit
        params["invoiceNo"] = voucher

        return params
    }

    fun applyRecharge(
        applyMoney: Double,
        checkNumber: String,
        billingUnit: String,
        callback: Callback<BaseResult>?
    ) {
        RequestSender.getWithCache(
            RequestUrlsEnum.RECHARGE_ACTION,
            buildApplyParams(applyMoney, checkNumber, billingUnit),
            object : CacheAwareCallback() {
                override fun onError(e: Exception?) {
                    LogUtil.d(tag, "failure: ${e?.message}")

                    callback?.onResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val baseResult = JsonUtil.fromJson(response, BaseResult::class.java)
                    val code = baseResult?.r_code
                    if (isCodeOne(code)) {
                        callback?.onResult(true, baseResult)
                    } else {
                        // A rejected code discards the parsed result, so the callback gets null
                        // even when the server returned a body.
                        callback?.onResult(false, null)
                    }
                }
            }, "", true
        )
    }

    fun createReceivables(
        businessCode: String,
        totalFee: Double,
        voucher: String,
        billingUnit: String,
        remarks: String,
        callback: Callback<RechargeRecordBean>?,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean
    ) {
        val params =
            buildReceivableParams(
                businessCode,
                totalFee,
                voucher,
                billingUnit,
                remarks,
                newReceivableModel
            )

        RequestSender.getWithCache(
            RequestUrlsEnum.NEW_CREATE_RECEIVABLES_ACTION,
            params,
            object : CacheAwareCallback() {
                override fun onError(e: Exception?) {
                    LogUtil.d(tag, "failure: ${e?.message}")
                    callback?.onResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.fromJson(response, RechargeRecordBean::class.java)
                    val ack = result?.responseStatus?.ack
                    // Unlike applyRecharge, this passes on the parsed result whatever ack says, so
                    // the caller can inspect a failed response; it is null only when parsing gave
                    // null.
                    callback?.onResult(isSuccess(ack), result)
                }
            }, "", false
        )
    }
}
