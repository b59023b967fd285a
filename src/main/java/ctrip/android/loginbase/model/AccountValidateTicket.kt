/*
 * Renews a login ticket as a suspending call, and fails the result if a login or logout happens
 * while the request is in flight. request resets a shared flag, registers event handlers that
 * clear it, sends the request, and in the callback unregisters the handlers before checking the
 * flag. A stale result ends with error code -1209; otherwise the reply goes through
 * handleLoginResult from BaseAccountService.
 */
package ctrip.android.loginbase.model

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.loginbase.model.cache.LoginUser
import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.SendValidateTicket
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.ValidateTicketReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.AccountLogUtil

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Result

import kotlinx.coroutines.suspendCancellableCoroutine

object AccountValidateTicket : BaseAccountService() {
    //登录状态是否有效
    private val isLoginStateValid = AtomicBoolean(true)

    /**
     * A return code of 90005 clears the locally stored login, and the reply is still passed on as
     * a normal result afterwards.
     */
    private fun handleExpiredTicket(data: LoginData?) {
        if (data?.returnCode == 90005) {
            LoginUser.getInstance().clearLocal()
        }
    }

    private fun isLoginStateValid(): Boolean {
        return isLoginStateValid.get()
    }

    // A login or logout while the ticket is being validated invalidates the result
    private fun registerLoginStateEvent() {
        // Any handlers left from an earlier call are removed before new ones are added.
        unregisterLoginStateEvent()
        CtripEventCenter.getInstance()
            .register(this, "accountSdkLoginEvent", { _, _ -> isLoginStateValid.set(false) })
        CtripEventCenter.getInstance()
            .register(this, "accountSdkLogoutEvent", { _, _ -> isLoginStateValid.set(false) })
    }

    private fun unregisterLoginStateEvent() {
        CtripEventCenter.getInstance().unregister(this, "accountSdkLoginEvent")
        CtripEventCenter.getInstance().unregister(this, "accountSdkLogoutEvent")
    }

    suspend fun request(req: ValidateTicketReq): Result<LoginData> {
        return suspendCancellableCoroutine { continuation ->
            //登录状态有效
            isLoginStateValid.set(true)
            registerLoginStateEvent()

            val logModel = AccountSDKLogModel(scene = "renewTicketSDK")
            AccountLogUtil.reportTotal(logModel)

            val send = SendValidateTicket()
            send.cancel()
            send.accessCode = req.accessCode
            // Extension values are set only when non-empty, so an empty product type or account
            // source sends no such field.
            if (req.productType.isNotEmpty()) {
                send.setExtension("amp-product-type", req.productType)
            }
            if (req.accountSource.isNotEmpty()) {
                send.setExtension("amp-account-source", req.accountSource)
            }
            send.sendRequestV2(object : ResultCallback<LoginData> {
                override fun onResult(data: LoginData?) {
                    // Handlers are removed before the flag is read, so events arriving after the
                    // reply can no longer change the outcome.
                    unregisterLoginStateEvent()

                    if (!isLoginStateValid()) {
                        continuation.handleFailure(logModel, -1209)
                        return
                    }
                    handleExpiredTicket(data)
                    continuation.handleLoginResult(req, data, logModel)
                }
            })
        }
    }
}
