/*
 * Fetches the list of available receiving methods from one of two endpoints and hands it to a
 * ReceivableCallback as a ReceivableData. The new path queries NEW_RECEIVABLES_ACTION with
 * scenario "3". It converts each pay configuration into a ReceivableType, translating channel and
 * payment-method codes into another numbering. The legacy path queries RECEIVABLES_ACTION with fun
 * "f_101" and parses the reply straight into ReceivableData. The flag passed with
 * onGetReceivableSuccess is true for network replies and false for cached ones, and only the
 * legacy path delivers cached data.
 */
package app.receivable

import app.pay.callback.ReceivableCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.pay.CommissionFromList
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.pay.ReceivableData
import com.ctrip.ctbeston.model.pay.ReceivableType
import com.ctrip.ctbeston.model.pay.ServiceCharge
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class ReceivableLoader: ResponseChecker() {
    private var tag: String = ReceivableLoader::class.java.simpleName

    /**
     * 加载收款方式 默认旧收款列表
     */
    fun loadReceivables(listener: ReceivableCallback?, isNew: Boolean) {
        if (isNew) { //新收款方式
            loadNewReceivables(listener)
        } else { //旧收款方式
            loadLegacyReceivables(listener)
        }
    }

    /**
     * 新收款列表
     */
    fun loadNewReceivables(listener: ReceivableCallback?) {
        val params = HashMap<String, String?>()
        params["scenario"] = "3"
        RequestSender.getWithCacheAndTimeout(RequestUrlsEnum.NEW_RECEIVABLES_ACTION, params, object: CacheAwareCallback() {
            // This cache hook only logs and defers to the superclass. The listener therefore hears
            // from this path only after the network reply or an error.
            override fun onCacheLoaded(response: String?) {
                LogUtil.d(tag, "cache: $response")
                super.onCacheLoaded(response)
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                // A parse failure yields null, and the listener then gets onGetReceivableFailure.
                val data = parseNewResponse(response)
                if (data == null) {
                    listener?.onGetReceivableFailure(null)
                    return
                }
                listener?.onGetReceivableSuccess(data, true)
            }

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                listener?.onGetReceivableFailure(exception?.message)
            }
        }, "", false)
    }

    /**
     * Returns null only when parsing throws. A null model or a null rechargePayConfigList still
     * yields a ReceivableData whose r_data is null, and loadNewReceivables reports that as
     * success.
     */
    private fun parseNewResponse(response: String?): ReceivableData? {
        return try {
            val item: NewReceivableModel? = JsonUtil.fromJson(response, NewReceivableModel::class.java)
            var receivableList: ArrayList<ReceivableType>? = null
            item?.also { payConfigs ->
                payConfigs.rechargePayConfigList?.also {
                    receivableList = ArrayList(it.size)
                    for (i in it.indices) {
                        val config = it[i]
                        val type = ReceivableType()
                        //渠道转换为收款类型
                        when (config.channel) {
                            6 -> type.receivingType = 1
                            9 -> type.receivingType = 2
                            10 -> type.receivingType = 4
                            14 -> type.receivingType = 5
                            15 -> type.receivingType = 6
                        }

                        // A null or empty fee list leaves serviceCharge unassigned rather than set
                        // to an empty list.
                        config.payChannelFeeList?.takeIf { it.isNotEmpty() }?.also {
                            type.serviceCharge = ArrayList<ServiceCharge>(it.size).apply {
                                config.payChannelFeeList?.forEach { fee ->
                                    val serviceCharge = ServiceCharge().apply {
                                        feeType = fee.companyFeeType
                                        // With companyFeeType 2 the amount is multiplied by 100,
                                        // so 0.006 becomes 0.6. Any other fee type keeps the
                                        // amount unchanged.
                                        if (fee.companyFeeType == 2) {
                                            this.fee = fee.companyFeeAmount * 100
                                        } else {
                                            this.fee = fee.companyFeeAmount
                                        }
                                        this.paymentMethod = fee.paymentMethod
                                        this.feeMax = fee.companyFeeMax
                                        // Payment method 2 gives feeModel 1, 5 gives 2, 6 gives 4
                                        // and 7 gives 3. Other methods leave feeModel unassigned.
                                        when(fee.paymentMethod) {
                                            2 -> feeModel = 1
                                            5 -> feeModel = 2
                                            6 -> feeModel = 4
                                            7 -> feeModel = 3
                                        }
                                    }
                                    add(serviceCharge)
                                }
                            }
                        }

                        // Commission sources are copied into new CommissionFromList objects
                        // carrying only commissionFrom and scenarios. A null or empty list leaves
                        // commissionFromList unassigned.
                        config.commissionFromList?.takeIf { it.isNotEmpty() }?.also {
                            type.commissionFromList = ArrayList<CommissionFromList>(it.size).apply {
                                config.commissionFromList?.forEach { from ->
                                    val fromBean = CommissionFromList().apply {
                                        commissionFrom = from.commissionFrom
                                        scenarios = from.scenarios
                                    }
                                    add(fromBean)
                                }
                            }
                        }

                        // The raw config stays attached, keeping every field that the conversion
                        // above does not copy.
                        type.newReceivableType = config
                        receivableList?.add(type)
                    }
                }
            }
            ReceivableData().apply {
                r_data = receivableList
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 旧收款列表
     */
    fun loadLegacyReceivables(listener: ReceivableCallback?) {
        val params = HashMap<String, String?>()
        params["fun"] = "f_101"
        // getWithCacheAndTimeout gets "receivable_type" and true here, where the new path passes
        // an empty string and false.
        RequestSender.getWithCacheAndTimeout(RequestUrlsEnum.RECEIVABLES_ACTION, params, object: CacheAwareCallback() {
            // Unlike the new path, cached data is parsed and delivered with false, and the network
            // reply is later delivered with true. The listener can therefore be called twice for
            // one load.
            override fun onCacheLoaded(response: String?) {
                LogUtil.d(tag, "cache: $response")
                super.onCacheLoaded(response)
                listener?.onGetReceivableSuccess(parseLegacyResponse(response), false)
            }

            override fun onSuccess(response: String?) {
                LogUtil.d(tag, "response: $response")
                // parseLegacyResponse can return null, and that null goes to
                // onGetReceivableSuccess unchanged; only onError reaches onGetReceivableFailure.
                val data = parseLegacyResponse(response)
                listener?.onGetReceivableSuccess(data, true)
            }

            override fun onError(exception: Exception?) {
                LogUtil.d(tag, "failure: ${exception?.message}")
                listener?.onGetReceivableFailure(exception?.message)
            }
        }, "receivable_type", true)
    }

    /**
     * Catches any parse exception and returns null without logging it.
     */
    private fun parseLegacyResponse(response: String?): ReceivableData? {
        return try {
            JsonUtil.fromJson(response, ReceivableData::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
