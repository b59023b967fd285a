/*
 * Drives two requests. recharge posts a payment amount and pay type to the recharge action URL,
 * and createReceivables posts a receivable for a given pay configuration, amount and fee. Each
 * method builds its map with a private builder, sends it through RequestSender.getWithCache and
 * parses the JSON reply inside an anonymous callback. The receivable builder adds the fee to the
 * amount for payAmount and rounds all three money values to two decimals. The similar builder in
 * ReceivableRequester sends a zero fee and does no rounding.
 */
package recharge

import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.business.network.ResponseChecker.Callback
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import com.ctrip.ctbeston.model.recharge.RechargeDataResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil
import java.math.BigDecimal

/**
 * Sends recharge payments and creates the matching receivables. Results go to the optional
 * Callback.
 */
class RechargeRequester : ResponseChecker() {
    private val tag = RechargeRequester::class.java.simpleName

    private fun buildRechargeParams(rechargeAmount: Double, payType: Int): Map<String, Any> {
        val params = HashMap<String, Any>()

        // This fun value differs from the f_005 that ReceivableRequester.applyRecharge sends to
        // the same recharge URL.
        params["fun"] = "f_020"
        params["PayMoney"] = rechargeAmount
        params["PayType"] = payType

        return params
    }

    private fun buildCreateReceivablesParams(
        rechargeFee: Double,
        totalFee: Double,
        remarks: String,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean
    ): Map<String, Any> {
        val params = HashMap<String, Any>()

        val rechargeAmount = BigDecimal.valueOf(totalFee)
        val rechargeFeeBigDecimal = BigDecimal.valueOf(rechargeFee)
        // The two doubles are added before conversion and rounded below. For example, totalFee
        // 100.0 and rechargeFee 0.6 give payAmount 100.6, while rechargeAmount stays 100.0 and is
        // not reduced by the fee.
        val payAmount = BigDecimal.valueOf(totalFee + rechargeFee)

        params["partnerId"] = newReceivableModel.partnerId
        params["partnerBusinessId"] = newReceivableModel.partnerBusinessId
        params["rechargeSource"] = "1"
        params["payConfigId"] = newReceivableModel.configId
        params["rechargeAmount"] = rechargeAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        params["rechargeFee"] =
            rechargeFeeBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        params["payAmount"] = payAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

        // Bank and terminal details come from the first list entry only and are left out when the
        // list is null, empty or starts with null.
        if (newReceivableModel.getBankList() != null && newReceivableModel.getBankList().isNotEmpty()) {
            val bankListBean = newReceivableModel.getBankList().get(0)
            if (bankListBean != null) {
                params["bankAccount"] = bankListBean.getBankAccountNumber()
                params["bankAccountName"] = bankListBean.getBankAccountName()
                params["bankName"] = bankListBean.getBankName()
            }
        }

        if (newReceivableModel.getTerminalList() != null && newReceivableModel.getTerminalList().isNotEmpty()) {
            val terminalListBean = newReceivableModel.getTerminalList().get(0)
            if (terminalListBean != null) {
                params["terminalId"] = terminalListBean.terminalId
                params["terminalNo"] = terminalListBean.terminalNo
                params["terminalType"] = terminalListBean.terminalType
            }
        }

        params["currency"] = "CNY"
        params["rechargeRemark"] = remarks
        return params
    }

    fun recharge(rechargeAmount: Double, payType: Int, callback: Callback<RechargeDataResult>?) {
        RequestSender.getWithCache(
            RequestUrlsEnum.RECHARGE_ACTION, buildRechargeParams(rechargeAmount, payType),
            object : CacheAwareCallback() {
                override fun onError(e: Exception?) {
                    LogUtil.d(tag, "failure: ${e?.message}")

                    callback?.onResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.fromJson(response, RechargeDataResult::class.java)
                    val code = result?.r_code
                    if (isCodeOne(code)) {
                        callback?.onResult(true, result)
                    } else {
                        // A rejected code still passes the parsed result, so the caller can read
                        // its fields on failure; only a transport error gives null.
                        callback?.onResult(false, result)
                    }
                }
            }, "", true
        )
    }

    fun createReceivables(
        rechargeFee: Double,
        totalFee: Double,
        remarks: String,
        callback: Callback<RechargeRecordBean>?,
        newReceivableModel: NewReceivableModel.RechargePayConfigListBean
    ) {
        val params =
            buildCreateReceivablesParams(rechargeFee, totalFee, remarks, newReceivableModel)
        RequestSender.getWithCache(
            RequestUrlsEnum.NEW_CREATE_RECEIVABLES_ACTION,
            params, object : CacheAwareCallback() {
                override fun onError(e: Exception?) {
                    LogUtil.d(tag, "failure: ${e?.message}")
                    callback?.onResult(false, null)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.fromJson(response, RechargeRecordBean::class.java)
                    val ack = result?.responseStatus?.ack
                    // As in ReceivableRequester, the reply's responseStatus.ack decides the
                    // success flag, and the result is passed on either way.
                    callback?.onResult(isSuccess(ack), result)
                }
            }, "", false
        )
    }
}
