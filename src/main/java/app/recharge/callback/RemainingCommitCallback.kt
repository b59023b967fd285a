/*
 * Reports the remaining-amount commit, the command send outcome, and trade info with its source
 * flag.
 */
package app.recharge.callback

import com.ctrip.ctbeston.model.recharge.TradeInfo

interface RemainingCommitCallback {

    fun onCommitRemainingSuccess(success: Boolean, data: String?)
    fun onSendCommandResult(success: Boolean)
    fun onGetCashInfo(tradeInfo: TradeInfo?, fromNetwork: Boolean)
}
