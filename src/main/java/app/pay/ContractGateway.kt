/*
 * Routes recharge-type and account requests to one of two clients created with the gateway,
 * choosing the call from a flag or a partner ID. Neither method returns anything, and the listener
 * is passed on unchanged to receive the reply.
 */
package app.pay

import recharge.ExclusiveAccountService
import recharge.RechargeTypeFetcher
import app.recharge.callback.RechargeTypeCallback

/**

 * 协议签约与授权装配器

 * 根据参数将请求转发给对应的请求器

 */

class ContractGateway {
    private var contractClient: RechargeTypeFetcher? = RechargeTypeFetcher()
    private var authClient: ExclusiveAccountService? = ExclusiveAccountService()
    fun signContract(listener: RechargeTypeCallback?, isNew: Boolean) {
        if (isNew) {
            contractClient?.requestRechargeTypesByScenario(listener)
        } else {
            contractClient?.requestRechargeTypes(listener)
        }
    }

    fun authorize(listener: RechargeTypeCallback?, partnerBusinessId: String?) {
        // isNullOrBlank sends null, empty and whitespace-only IDs alike to the exclusive-account
        // request.
        if (partnerBusinessId.isNullOrBlank()) {
            authClient?.requestExclusiveAccount(listener)
        } else {
            authClient?.requestTerminalAccount(listener, partnerBusinessId)
        }
    }
}
