/*
 * Loads the list of recharge types from one of two endpoints and reports it to a
 * RechargeTypeCallback. fetchRechargeTypes calls the recharge action with fun = f_021 and reports
 * cached data with false and network outcomes with true. fetchRechargeTypesByScenario calls the
 * new-receivables action with scenario = 1 and reports only network outcomes, after
 * parseRechargeTypes turns each pay config into a RechargeType. Both paths report null with true
 * on error, so a null list alone does not show whether the request or the parsing failed.
 */
package recharge

import app.recharge.callback.RechargeTypeCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.recharge.BasicConfig
import com.ctrip.ctbeston.model.recharge.CommissionFromList
import com.ctrip.ctbeston.model.recharge.RechargeResult
import com.ctrip.ctbeston.model.recharge.RechargeType
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class RechargeTypeFetcher : ResponseChecker() {
    private val tag = RechargeTypeFetcher::class.java.simpleName

    fun fetchRechargeTypes(callback: RechargeTypeCallback?) {
        val param = HashMap<String, String>()
        param["fun"] = "f_021"
        RequestSender.getWithCacheAndTimeout(
                RequestUrlsEnum.RECHARGE_ACTION,
                param,
                object : CacheAwareCallback() {
                    override fun onCacheLoaded(response: String?) {
                        super.onCacheLoaded(response)
                        LogUtil.d(tag, "cache: $response")
                        val result = JsonUtil.parse(response, RechargeResult::class.java)
                        // The false flag marks this list as cached; onSuccess and onError pass
                        // true, which is how the callback tells the two sources apart.
                        callback?.onGetRechargeType(result?.r_data, false)
                    }

                    override fun onSuccess(response: String?) {
                        LogUtil.d(tag, "response: $response")
                        val result = JsonUtil.parse(response, RechargeResult::class.java)
                        callback?.onGetRechargeType(result?.r_data, true)
                    }

                    override fun onError(exception: Exception?) {
                        LogUtil.d(tag, "failure: ${exception?.message}")
                        callback?.onGetRechargeType(null, true)
                    }
                },
                "recharge_type",
                true)
    }

    fun fetchRechargeTypesByScenario(callback: RechargeTypeCallback?) {
        val param = HashMap<String, String>()
        param["scenario"] = "1"
        RequestSender.getWithCacheAndTimeout(
                RequestUrlsEnum.NEW_RECEIVABLES_ACTION,
                param,
                object : CacheAwareCallback() {
                    // This override only logs and calls super, so cached data for this endpoint
                    // never reaches the callback.
                    override fun onCacheLoaded(response: String?) {
                        LogUtil.d(tag, "cache: $response")
                        super.onCacheLoaded(response)
                    }

                    override fun onSuccess(response: String?) {
                        LogUtil.d(tag, "response: $response")
                        // parseRechargeTypes yields null when parsing or mapping fails, and that
                        // null is reported with true just like a request error.
                        val rechargeTypes = parseRechargeTypes(response)
                        callback?.onGetRechargeType(rechargeTypes, true)
                    }

                    override fun onError(exception: Exception?) {
                        LogUtil.d(tag, "failure: ${exception?.message}")
                        callback?.onGetRechargeType(null, true)
                    }
                },
                "",
                false)
    }

    /**
     * Parses a new-receivables response and converts each rechargePayConfigList entry into a
     * RechargeType. It sets payType from the channel code, builds a BasicConfig from the first fee
     * entry and copies the commission list. Any exception during parsing, mapping or casting is
     * printed and gives null.
     */
    private fun parseRechargeTypes(response: String?): ArrayList<RechargeType>? {
        try {
            val newReceivableModel = JsonUtil.parse(response, NewReceivableModel::class.java)
            // If the model or its rechargePayConfigList is null, the map expression is null. The
            // cast to non-null ArrayList then throws, and the catch turns that into a null return.
            return newReceivableModel?.rechargePayConfigList?.map { bean ->
                RechargeType().apply {
                    // Channel codes map to payType as 6→6, 14→12, 10→14 and 15→13. Any other
                    // channel leaves payType as RechargeType() set it.
                    when (bean.channel) {
                        6 -> payType = 6
                        14 -> payType = 12
                        10 -> payType = 14
                        15 -> payType = 13
                    }
                    // Only the first fee entry is read; any others are ignored.
                    if (bean.payChannelFeeList != null && bean.payChannelFeeList.isNotEmpty()) {
                        val payChannelFeeBean = bean.payChannelFeeList[0]
                        basicConfig = BasicConfig().apply {
                            ylsm_FeeType = payChannelFeeBean.companyFeeType
                            // For companyFeeType 2 the amount is multiplied by 100, so an amount
                            // of 3 becomes 300; other fee types copy it unchanged. fee receives
                            // the same value as ylsm_Fee, and feeType the same as ylsm_FeeType.
                            ylsm_Fee = if (payChannelFeeBean.companyFeeType == 2) {
                                payChannelFeeBean.companyFeeAmount * 100
                            } else {
                                payChannelFeeBean.companyFeeAmount
                            }
                            fee = if (payChannelFeeBean.companyFeeType == 2) {
                                payChannelFeeBean.companyFeeAmount * 100
                            } else {
                                payChannelFeeBean.companyFeeAmount
                            }
                            feeType = payChannelFeeBean.companyFeeType
                        }
                    }
                    // Each commission entry is copied field by field into a new
                    // CommissionFromList. A null or empty list leaves commissionFromList as the
                    // new RechargeType had it.
                    if (bean.commissionFromList != null && bean.commissionFromList.isNotEmpty()) {
                        commissionFromList = bean.commissionFromList?.map {
                            CommissionFromList().apply {
                                commissionFrom = it.commissionFrom
                                scenarios = it.scenarios
                            }
                        } as ArrayList<CommissionFromList>?
                    }
                    // The source config bean and its partnerBusinessId stay on each RechargeType
                    // beside the converted fields.
                    this.newReceivableType = bean
                    this.partnerBusinessId = bean.partnerBusinessId
                    this.newReceivableType = bean
                }
            } as ArrayList<RechargeType>
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, since a successful mapping returns from inside the try.
        return null
    }
}
