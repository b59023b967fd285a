/*
 * Sends receivable requests to the server in two forms and reports each outcome through a
 * ResponseChecker.Callback as a success flag plus the parsed body. submitReceivable builds a flat
 * parameter map with a "fun" key for RECEIVABLES_ACTION. createNewReceivable builds a
 * recharge-style map from a RechargePayConfigListBean for NEW_CREATE_RECEIVABLES_ACTION. In both,
 * receivingType chooses the model the reply is parsed into, and the success check comes from the
 * inherited ResponseChecker methods. A network error reaches the callback as (false, null).
 */
package app.receivable

import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.BaseResult
import com.ctrip.ctbeston.model.pay.NewReceivableModel.RechargePayConfigListBean
import com.ctrip.ctbeston.model.pay.NewReceivableModel.RechargePayConfigListBean.BankListBean
import com.ctrip.ctbeston.model.pay.NewReceivableModel.RechargePayConfigListBean.TerminalListBean
import com.ctrip.ctbeston.model.pay.NewTDSBaseBean
import com.ctrip.ctbeston.model.pay.ReceivableResult
import com.ctrip.ctbeston.model.pay.RechargeRecordBean
import ctrip.foundation.util.LogUtil
import json.JsonUtil
import java.math.BigDecimal
import java.net.URLEncoder

class ReceivableCreator: ResponseChecker() {
    private val tag: String = ReceivableCreator::class.java.simpleName

    /**
     * Takes the same fields as buildSubmitParams plus a nullable callback. When callback is null,
     * the outcome is only logged.
     */
    fun submitReceivable(receivingType: Int, payType: Int, businessCode: String, totalFee: Double,
                         businessType: Int, tradeBody: String, tradeDesc: String, subjectId: Int,
                         voucher: String, billingUnit: String, remarks: String,
                         mContractAmount: Double,
                         callback: ResponseChecker.Callback<Any>?, isNew: Boolean = false) {
        val params = buildSubmitParams(receivingType, payType, businessCode, totalFee, businessType,
                tradeBody, tradeDesc, subjectId, voucher, billingUnit, remarks, mContractAmount)
        // getWithCache gets an empty string as its fourth argument and !isNew as its last, so the
        // default isNew = false passes true, while createNewReceivable always passes false there.
        RequestSender.getWithCache(RequestUrlsEnum.RECEIVABLES_ACTION, params, object: CacheAwareCallback() {
            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                var isSuccess = false
                var data: Any? = null
                // Type 1 is parsed as a ReceivableResult, and types 2, 5 and 6 as a BaseResult.
                // Any other receivingType leaves isSuccess false and data null, so the callback
                // gets (false, null) even after a successful request.
                when(receivingType) {
                        1 -> {
                            val result = JsonUtil.fromJson(response, ReceivableResult::class.java)
                            data = result
                            // A failed parse gives a null result and so a null code, which is
                            // handed to isCodeOne unchanged.
                            val code = result?.run {
                                r_code
                            }
                            isSuccess = isCodeOne(code)
                        }

                        2, 5, 6 -> {
                            val result = JsonUtil.fromJson(response, BaseResult::class.java)
                            data = result
                            val code = result?.run {
                                r_code
                            }
                            isSuccess = isCodeOne(code)
                        }
                }
                callback?.onResult(isSuccess, data)
            }

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                callback?.onResult(false, null)
            }
        }, "", !isNew)
    }

    /**
     * Builds the map for the "f_103_New" call, writing every key even when its string value is
     * blank. Remarks go through the single-argument URLEncoder.encode, which uses the platform
     * default charset.
     */
    private fun buildSubmitParams(receivingType: Int, payType: Int, businessCode: String, totalFee: Double,
                                  businessType: Int, tradeBody: String, tradeDesc: String, subjectId: Int,
                                  voucher: String, billingUnit: String, remarks: String,
                                  mContractAmount: Double): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("fun", "f_103_New")
            put("ReceivingType", receivingType)
            put("PayType", payType)
            put("BusinessCode", businessCode)
            put("TotalFee", totalFee)
            put("BusinessType", businessType)
            put("TradeBody", tradeBody)
            put("TradeDesc", tradeDesc)
            put("Apply_Voucher", voucher)
            put("Apply_BillingUnit", billingUnit)
            put("contractPrice", mContractAmount)
            // For type 5 the put below overwrites the Apply_Voucher value written above, so the
            // voucher argument is dropped and no Remarks key is sent.
            if (receivingType == 5) {
                //备注放在Apply_Voucher中提交
                put("Apply_Voucher", URLEncoder.encode(remarks))
            } else {
                put("Remarks", URLEncoder.encode(remarks))
            }
            // A subjectId of -1 leaves the SubjectId key out of the map entirely instead of
            // sending -1.
            if (subjectId != -1) {
                put("SubjectId", subjectId)
            }
        }
    }

    /**
     * Only businessCode, totalFee, voucher, billingUnit, remarks and the config feed the request;
     * receivingType only selects how the reply is parsed.
     */
    fun createNewReceivable(receivingType: Int, payType: Int, businessCode: String, totalFee: Double,
                         businessType: Int, tradeBody: String, tradeDesc: String, subjectId: Int,
                         voucher: String, billingUnit: String, remarks: String,
                         mContractAmount: Double,
                         callback: ResponseChecker.Callback<Any>?,
                            newReceivableModel: RechargePayConfigListBean) {
        val params = buildRechargeParams(businessCode, totalFee, voucher, billingUnit, remarks, newReceivableModel)

        RequestSender.getWithCache(RequestUrlsEnum.NEW_CREATE_RECEIVABLES_ACTION, params, object: CacheAwareCallback() {
            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                var isSuccess = false
                var data: Any? = null
                when(receivingType) {
                    1, 2, 6 -> {
                        val result = JsonUtil.fromJson(response, RechargeRecordBean::class.java)
                        data = result
                        val code = result?.run {
                            responseStatus?.ack
                        }
                        // The explicit this@ReceivableCreator is needed because the local var
                        // isSuccess shadows the inherited method of the same name.
                        isSuccess = this@ReceivableCreator.isSuccess(code)
                    }

                    // A successful type 5 reply is turned into a BaseResult with r_code "1",
                    // giving callers the same model type that submitReceivable returns for type 5.
                    // If ack does not pass isSuccess, data stays null and the callback receives
                    // (false, null).
                    5 -> {
                        // Assigning the RechargeRecordBean to a NewTDSBaseBean works because only
                        // responseStatus is read, and the base type exposes it.
                        val result: NewTDSBaseBean? = JsonUtil.fromJson(response, RechargeRecordBean::class.java)
                        val code = result?.run {
                            responseStatus?.ack
                        }
                        if (this@ReceivableCreator.isSuccess(code)) {
                            val baseResult = BaseResult()
                            baseResult.r_msg = "成功"
                            baseResult.r_code = "1"
                            isSuccess = isCodeOne(baseResult.r_code)
                            data = baseResult
                        }
                    }
                }
                callback?.onResult(isSuccess, data)
            }

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                callback?.onResult(false, null)
            }
        }, "", false)
    }

    /**
     * Rounds the amount to two decimals, half up, through BigDecimal.valueOf, which starts from
     * the double's shortest decimal form. For example, totalFee 12.345 becomes a payAmount of
     * 12.35.
     */
    private fun buildRechargeParams(businessCode: String, totalFee: Double, voucher: String, billingUnit: String,
                                    remarks: String, newReceivableModel: RechargePayConfigListBean): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            val totalPrice = BigDecimal.valueOf(totalFee)
            val rechargeFee = 0.0
            put("partnerId", newReceivableModel.partnerId)
            put("partnerBusinessId", newReceivableModel.partnerBusinessId)
            put("rechargeSource", "2")
            put("payConfigId", newReceivableModel.configId)
            put("payAmount", totalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble())
            put("rechargeFee", 0)
            // rechargeAmount is the rounded amount minus rechargeFee, which is 0.0 here, so it
            // equals payAmount: 12.35 - 0.0 = 12.35. The rechargeFee key itself is sent as the
            // integer 0.
            put("rechargeAmount", totalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() - rechargeFee)
            var bankListBean: BankListBean?
            newReceivableModel.bankList?.also {
                if (it.size > 0) {
                    bankListBean = it[0]
                    bankListBean?.run {
                        put("bankAccount", bankAccountNumber)
                        put("bankAccountName", bankAccountName)
                        put("bankName", bankName)
                    }
                }
            }
            // As with banks, only the first terminal is sent, and a null or empty terminalList
            // leaves all terminal keys out.
            newReceivableModel.terminalList?.also {
                if (it.size > 0) {
                    val terminalListBean: TerminalListBean? = it[0]
                    terminalListBean?.run {
                        put("terminalId", terminalId)
                        put("terminalNo", terminalNo)
                        put("terminalType", terminalType)
                    }
                }
            }
            // The currency is fixed to CNY. Remarks go in raw here, unlike the URL-encoded remarks
            // of buildSubmitParams.
            put("currency", "CNY")
            put("rechargeRemark", remarks)
            put("businessNo", businessCode)
            put("invoiceUnit", billingUnit)
            put("invoiceNo", voucher)
        }
    }
}
