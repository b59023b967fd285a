/*
 * Reports the receivable commit and remittance commit outcomes, and delivers bank info with its
 * source flag.
 */
package app.recharge.callback

import com.ctrip.ctbeston.model.pay.BaseResult
import com.ctrip.ctbeston.model.recharge.BankInfoResult

interface ReceivableRemittanceCallback {

    fun onCommitReceivableResult(success: Boolean, baseResult: BaseResult?)

    fun onGetBankInfo(bankInfoResult: BankInfoResult?, fromNetwork: Boolean)

    /**
     * This BaseResult is the recharge model, unlike the pay BaseResult used by
     * onCommitReceivableResult.
     */
    fun onCommitRemittanceResult(success: Boolean, baseResult: com.ctrip.ctbeston.model.recharge.BaseResult?)
}
