package app.recharge.model

import app.recharge.callback.RechargeTypeCallback
import recharge.ExclusiveAccountService
import recharge.RechargeTypeFetcher

/**
 * Model，自助充值: the recharge types and the exclusive public account.
 */
class RechargeModel {
    private val rechargeTypeFetcher = RechargeTypeFetcher()
    private val exclusiveAccountService = ExclusiveAccountService()

    /**
     * The new page asks for the pay configs of scenario 1; the old page for the f_021 list.
     */
    fun loadRechargeTypes(callback: RechargeTypeCallback?, isNew: Boolean) {
        if (isNew) {
            rechargeTypeFetcher.fetchRechargeTypesByScenario(callback)
        } else {
            rechargeTypeFetcher.fetchRechargeTypes(callback)
        }
    }

    /**
     * Without a partner business the f_201 exclusive account is asked for; with one, its terminal.
     */
    fun queryPublicAccount(callback: RechargeTypeCallback?, partnerBusinessId: String?) {
        if (partnerBusinessId.isNullOrBlank()) {
            exclusiveAccountService.queryExclusiveAccount(callback)
        } else {
            exclusiveAccountService.queryTerminalAccount(callback, partnerBusinessId)
        }
    }
}
