/*
 * Looks up the account a user pays into for a recharge and reports it through
 * onGetExclusivePublicAccount of a RechargeTypeCallback. queryExclusiveAccount asks the
 * receivables action with function f_201 and forwards the parsed r_data. queryTerminalAccount asks
 * the terminal query by partner business id and builds an ExclusivePublicAccount from the reply.
 * Both send null with the true flag when the request fails or nothing usable comes back.
 */
package recharge

import app.recharge.callback.RechargeTypeCallback
import com.ctrip.ctbeston.business.network.CacheAwareCallback
import com.ctrip.ctbeston.business.network.RequestSender
import com.ctrip.ctbeston.business.network.RequestUrlsEnum
import com.ctrip.ctbeston.business.network.ResponseChecker
import com.ctrip.ctbeston.model.recharge.ExclusivePublicAccount
import com.ctrip.ctbeston.model.recharge.ExclusivePublicAccountResult
import com.ctrip.ctbeston.model.recharge.NewExclusivePublicAcount
import ctrip.foundation.util.LogUtil
import json.JsonUtil

class ExclusiveAccountService : ResponseChecker() {

    private val tag = ExclusiveAccountService::class.java.simpleName

    fun queryExclusiveAccount(callback: RechargeTypeCallback?) {
        val params = HashMap<String, String>()
        params["fun"] = "f_201"

        RequestSender.getWithCacheAndTimeout(
            RequestUrlsEnum.RECEIVABLES_ACTION,
            params,
            object : CacheAwareCallback() {

                override fun onError(error: Exception?) {
                    LogUtil.d(tag, "failure: ${error?.message}")
                    callback?.onGetExclusivePublicAccount(null, true)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.parse(response, ExclusivePublicAccountResult::class.java)
                    callback?.onGetExclusivePublicAccount(result?.r_data, true)
                }
            },
            "",
            true
        )
    }

    /**
     * The partnerId argument is sent under the key partnerBusinessId, with type 2, pageIndex 1 and
     * pageSize 10. All values are strings because the map is typed String to String.
     */
    fun queryTerminalAccount(callback: RechargeTypeCallback?, partnerId: String) {
        val params = HashMap<String, String>()
        params["type"] = "2"
        params["partnerBusinessId"] = partnerId
        params["pageIndex"] = "1"
        params["pageSize"] = "10"

        RequestSender.getWithCacheAndTimeout(
            RequestUrlsEnum.QUERY_TERMINAL,
            params,
            object : CacheAwareCallback() {

                override fun onError(error: Exception?) {
                    LogUtil.d(tag, "failure: ${error?.message}")
                    callback?.onGetExclusivePublicAccount(null, true)
                }

                override fun onSuccess(response: String?) {
                    LogUtil.d(tag, "response: $response")
                    val result = JsonUtil.parse(response, NewExclusivePublicAcount::class.java)
                    // Only the first terminal entry is used. A null result, a null list or an
                    // empty list yields null.
                    if (result != null && result.terminalInfoList != null && result.terminalInfoList.isNotEmpty()) {
                        val exclusivePublicAccount = ExclusivePublicAccount()
                        exclusivePublicAccount.subject_BankName = result.terminalInfoList[0].upBank
                        exclusivePublicAccount.subject_FullName = result.terminalInfoList[0].upAccountName
                        // The terminal number is stored as the virtual account number, so a
                        // terminal numbered T reaches callers as account T, alongside its upstream
                        // bank and account name.
                        exclusivePublicAccount.gdVirtualAccountNo = result.terminalInfoList[0].terminalNo

                        callback?.onGetExclusivePublicAccount(exclusivePublicAccount, true)
                    }else {
                        callback?.onGetExclusivePublicAccount(null, true)
                    }
                }
            },
            "",
            false
        )
    }
}
