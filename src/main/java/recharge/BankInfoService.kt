/*
 * Fetches bank account details for recharge screens and hands them to a BankInfoCallback.
 * loadBankInfo is the entry point. With a pay-config bean it calls queryBankList, which asks the
 * new bank-list endpoint by partner ids and maps each merchant entry into a BankInfo inside a
 * BankInfoResult. Without one it calls queryBankInfo, which picks the function code, action and
 * cache key by type. Both report through onGetBankInfo, passing null on error or missing data; the
 * boolean is false only when queryBankInfo delivers cached content.
 */
package recharge

import app.recharge.callback.BankInfoCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.newModel.NewBackList
import com.ctrip.ctbeston.model.pay.NewReceivableModel
import com.ctrip.ctbeston.model.recharge.BankInfo
import com.ctrip.ctbeston.model.recharge.BankInfoResult
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class BankInfoService : ResponseChecker() {

    private val tag = BankInfoService::class.java.simpleName

    // The following lists are indexed by (type - 1)
    private val funCodes = mutableListOf(
        "f_012",
        "f_105"
    )

    private val actions = mutableListOf(
        RequestUrlsEnum.RECHARGE_ACTION,
        RequestUrlsEnum.RECEIVABLES_ACTION
    )

    private val cacheKeys = mutableListOf(
        "recharge_bank_info",
        "receivable_bank_info"
    )

    /**
     * type must be 1 or 2, since it selects index type - 1 in all three lists. For example, type 1
     * gives f_012, RECHARGE_ACTION and recharge_bank_info. Any other value throws
     * IndexOutOfBoundsException at the funCodes lookup before a request is sent.
     */
    fun queryBankInfo(type: Int, callback: BankInfoCallback?) {
        val params = HashMap<String, String?>()
        params["fun"] = funCodes[type - 1]

        RequestSender.getWithCacheAndTimeout(
            actions[type - 1],
            params,
            object : CacheAwareCallback() {

                // Cached content is parsed the same way as a live response but reported with
                // false, which sets it apart from onSuccess, which uses true.
                override fun onCacheLoaded(cache: String?) {
                    super.onCacheLoaded(cache)
                    LogUtil.d(tag, "cache: $cache")
                    val result = JsonUtil.parse(cache, BankInfoResult::class.java)
                    callback?.onGetBankInfo(result, false)
                }

                // Failures give a null result with the true flag, the same flag as a live success,
                // so callers must check the result for null.
                override fun onError(error: Exception?) {
                    LogUtil.d(tag, "failure: ${error?.message}")
                    callback?.onGetBankInfo(null, true)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.parse(response, BankInfoResult::class.java)
                    callback?.onGetBankInfo(result, true)
                }
            },
            cacheKeys[type - 1],
            true
        )
    }

    fun loadBankInfo(type: Int, listener: BankInfoCallback?, newReceivableModel: NewReceivableModel.RechargePayConfigListBean?) {
        if (newReceivableModel != null) {
            queryBankList(type, listener, newReceivableModel)
        }else {
            queryBankInfo(type, listener)
        }
    }

    /**
     * Only onError and onSuccess are overridden here, so this path never reports with the false
     * flag.
     */
    fun queryBankList(type: Int, callback: BankInfoCallback?, newReceivableModel: NewReceivableModel.RechargePayConfigListBean) {
        val params = HashMap<String, Any?>()
        params["partnerId"] = newReceivableModel.partnerId
        params["partnerBusinessId"] = newReceivableModel.partnerBusinessId

        RequestSender.getWithCache(
            RequestUrlsEnum.NEW_BANK_LIST,
            params,
            object : CacheAwareCallback() {

                override fun onError(error: Exception?) {
                    LogUtil.d(tag, "failure: ${error?.message}")
                    callback?.onGetBankInfo(null, true)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.parse(response, NewBackList::class.java)
                    val bankInfoList = result?.merchantBankInfoList
                    // A null parse result or a missing merchantBankInfoList ends in a null result.
                    // An empty list instead produces a BankInfoResult with an empty r_data.
                    if (bankInfoList != null) {
                        val bankList = ArrayList<BankInfo>(bankInfoList.size)
                        for (info in bankInfoList) {
                            val bankInfo = BankInfo()
                            bankInfo.subject_BankName = info.bankName
                            bankInfo.subject_BankNumber = info.bankAccount
                            bankInfo.subject_Code = info.bankCode
                            bankInfo.subject_FullName = info.bankAccountName
                            // Each mapped entry gets subject ID 1, so two merchant entries produce
                            // two BankInfo items that share ID 1.
                            bankInfo.subject_ID = 1
                            bankList.add(bankInfo)
                        }
                        val bankInfoResult = BankInfoResult()
                        bankInfoResult.r_data = bankList
                        callback?.onGetBankInfo(bankInfoResult, true)
                    } else {
                        callback?.onGetBankInfo(null, true)
                    }
                }
            },
            "newbanklist",
            false
        )
    }
}
