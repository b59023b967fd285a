/*
 * Delivers bank info with its source flag and the success result of committing a remittance.
 */
package app.recharge.callback

import com.ctrip.ctbeston.model.recharge.BankInfoResult
import com.ctrip.ctbeston.model.recharge.BaseResult

interface BankInfoCallback {

    fun onGetBankInfo(bankInfoResult: BankInfoResult?, fromNetwork: Boolean)

    fun onCommitRemittanceResult(success: Boolean, baseResult: BaseResult?)
}
