/*
 * Runs each account operation, such as the login variants, logout, SMS sending, password change,
 * ticket renewal and the server login check, by calling a model class on the IO dispatcher and
 * handing the outcome to a ResultCallback on the main dispatcher. Every asynchronous entry point
 * goes through executeAsync. It turns a failed Result or a thrown exception into a LoginData
 * carrying an error code and message. Successes and errors alike then pass through formatMessage
 * before delivery. The remaining entry points work synchronously on local state, and logout clears
 * the local session and reports success without waiting for the server.
 */
package ctrip.android.loginbase.api

import ctrip.android.loginbase.abtest.LoginABTest
import ctrip.android.loginbase.model.AccountIsLogin
import ctrip.android.loginbase.model.AccountLogout
import ctrip.android.loginbase.model.AccountPwd
import ctrip.android.loginbase.model.AccountSMS
import ctrip.android.loginbase.model.AccountTask
import ctrip.android.loginbase.model.AccountValidateTicket
import ctrip.android.loginbase.model.BindAccountAndLogin
import ctrip.android.loginbase.model.BindPhoneAndLogin
import ctrip.android.loginbase.model.CrossPlatformLogin
import ctrip.android.loginbase.model.MergeAccountsLogin
import ctrip.android.loginbase.model.SimLogin
import ctrip.android.loginbase.model.ThirdPartyLogin
import ctrip.android.loginbase.model.UnionLogin
import ctrip.android.loginbase.model.cache.LoginUser
import ctrip.android.loginbase.model.cookie.LoginCookieManager
import ctrip.android.loginbase.model.service.ResultCallback
import ctrip.android.loginbase.model.service.data.BindAccountAndLoginReq
import ctrip.android.loginbase.model.service.data.BindPhoneAndLoginReq
import ctrip.android.loginbase.model.service.data.CrossPlatformLoginReq
import ctrip.android.loginbase.model.service.data.IsLoginReq
import ctrip.android.loginbase.model.service.data.LogoutReq
import ctrip.android.loginbase.model.service.data.MergeAccountsLoginReq
import ctrip.android.loginbase.model.service.data.ModifyPwdReq
import ctrip.android.loginbase.model.service.data.PwdLoginReq
import ctrip.android.loginbase.model.service.data.SendSMSReq
import ctrip.android.loginbase.model.service.data.SimLoginReq
import ctrip.android.loginbase.model.service.data.ThirdPartyLoginReq
import ctrip.android.loginbase.model.service.data.UnionLoginReq
import ctrip.android.loginbase.model.service.data.ValidateTicketReq
import ctrip.android.loginbase.model.service.data.VerifyCodeLoginReq
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.model.service.data.proguard.base.LoginResultData
import ctrip.android.loginbase.util.ServiceErrorUtil
import ctrip.android.loginbase.util.ServiceException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Unified account service SDK
 * Provides unified login, logout, and other account-related capabilities
 * Delegates actual work to the corresponding model classes for processing
 */
object AccountSDK {

    /**
     * Gets the abtest version
     * @param expCode Test code
     * @return Version
     */
    @JvmStatic
    fun getAbTestVersion(expCode: String): String {
        return LoginABTest.getAbTestVersion(expCode)
    }

    /**
     * Returns whether the user is logged in
     * @return Is logged in
     */
    @JvmStatic
    fun isLogin(): Boolean {
        // Reads only the cached LoginUser state, while the isLogin(IsLoginReq, callback) overload
        // further down asks the server.
        return LoginUser.getInstance().isLogin()
    }

    /**
     * Synchronizes the login cookies of the current user
     */
    @JvmStatic
    fun syncLoginCookies() {
        LoginCookieManager.getInstance().setLoginCookie()
    }

    /**
     * Executes a request using coroutines and returns results via callback
     */
    private fun <T : LoginResultData> executeAsync(
        request: suspend () -> Result<T>,
        callback: ResultCallback<T>
    ) {
        // Catches exceptions thrown out of request() instead of returned as a failed Result. The
        // callback here is delivered on Dispatchers.Main, like the results below.
        val handler = CoroutineExceptionHandler { _, exception ->
            val (errorCode, errorMessage) = extractErrorInfo(exception)
            // The cast is unchecked because of type erasure, so the callback always receives a
            // LoginData here; that fits every public caller, since each asks for either LoginData
            // or its supertype LoginResultData.
            val error: T = createLoginResultData(errorCode, errorMessage) as T
            // The handler may run on whichever IO thread threw, so a fresh Main scope is launched
            // to deliver the error on the main dispatcher like the normal path.
            CoroutineScope(Dispatchers.Main).launch {
                callback.onResult(formatMessage(error))
            }
        }

        // Each call builds its own new scope and keeps no reference to the Job, so the request
        // runs to completion even if the caller no longer needs it, and there is no handle to
        // cancel it.
        CoroutineScope(Dispatchers.IO + handler).launch {
            val result = request()
            // On success the model's data is passed on unchanged apart from formatMessage, and on
            // failure the exception is reduced to a code and message pair.
            result.fold(
                onSuccess = { data: T ->
                    withContext(Dispatchers.Main) {
                        callback.onResult(formatMessage(data))
                    }
                },
                onFailure = { exception ->
                    val (errorCode, errorMessage) = extractErrorInfo(exception)
                    withContext(Dispatchers.Main) {
                        // The error object is built inside the Main context, so both its
                        // construction and the callback happen on the main dispatcher.
                        val error: T = createLoginResultData(errorCode, errorMessage) as T
                        callback.onResult(formatMessage(error))
                    }
                }
            )
        }
    }

    /**
     * Create LoginResultData object
     */
    private fun createLoginResultData(errorCode: Int, errorMessage: String?): LoginData {
        // Only returnCode and message are set; every other LoginData field keeps its default.
        return LoginData().apply {
            returnCode = errorCode
            message = errorMessage
        }
    }

    /**
     * Extracts error information from exception
     */
    private fun extractErrorInfo(exception: Throwable): Pair<Int, String> {
        // A ServiceException keeps its own code with an empty message if none is set; any other
        // Throwable maps to -1003, for example an IOException with message "timeout" becomes
        // (-1003, "timeout"), and one with no message becomes (-1003, "Unknown error").
        return when (exception) {
            is ServiceException -> Pair(exception.errorCode, exception.message ?: "")
            else -> Pair(-1003, exception.message ?: "Unknown error")
        }
    }

    /**
     * Format message for error display
     */
    private fun <T : LoginResultData> formatMessage(result: T): T {
        // Only strictly positive codes skip formatting; a returnCode of 0 is rewritten as well, so
        // (0, null) still goes through ServiceErrorUtil.formatError, and so does (-1003,
        // "timeout").
        if (result.returnCode > 0) return result

        result.message = ServiceErrorUtil.formatError(result.returnCode, result.message)
        return result
    }

    /**
     * Like the request methods after it, this returns at once, and the callback fires later on the
     * main dispatcher with either the model's data or an error LoginData.
     */
    fun bindAccountAndLogin(bindAccountAndLoginReq: BindAccountAndLoginReq, callback: ResultCallback<LoginData>) {
        executeAsync(
            request = { BindAccountAndLogin.request(bindAccountAndLoginReq) },
            callback = callback
        )
    }

    fun bindPhoneAndLogin(bindPhoneAndLoginReq: BindPhoneAndLoginReq, callback: ResultCallback<LoginData>) {
        executeAsync(
            request = { BindPhoneAndLogin.request(bindPhoneAndLoginReq) },
            callback = callback
        )
    }

    fun crossPlatformLogin(crossPlatformLoginReq: CrossPlatformLoginReq, callback: ResultCallback<LoginData>) {
        executeAsync(
            request = { CrossPlatformLogin.request(crossPlatformLoginReq) },
            callback = callback
        )
    }

    /**
     * Logs out
     */
    fun logout(logoutReq: LogoutReq, callback: ResultCallback<LoginResultData>) {
        // The ticket is captured now because the lambda only runs later on the IO dispatcher,
        // after clearLocal below has already run.
        val ticket = LoginUser.getInstance().getTicket()
        executeAsync(
            request = {
                AccountLogout.request(
                    logoutReq.accessCode,
                    logoutReq.reason,
                    ticket,
                    logoutReq.context
                )
            },
            callback = object : ResultCallback<LoginResultData> {
                // The server's answer is discarded, including any error, so a failed server logout
                // never reaches the caller.
                override fun onResult(it: LoginResultData) {
                    // Ignore result
                }
            }
        )
        // The local session is cleared right after the request is launched, without waiting for
        // it, so isLogin() reports false as soon as this method returns.
        LoginUser.getInstance().clearLocal()
        // Invoked synchronously on the caller's thread with code 0, and it skips formatMessage, so
        // the caller gets this literal message rather than a formatted one.
        callback.onResult(createLoginResultData(0, "Logout successful"))
    }

    /**
     * Merge accounts
     */
    fun mergeAccountsLogin(
        mergeAccountsLoginReq: MergeAccountsLoginReq,
        callback: ResultCallback<LoginData>
    ) {
        executeAsync(
            request = { MergeAccountsLogin.request(mergeAccountsLoginReq) },
            callback = callback
        )
    }

    /**
     * Password login
     */
    fun pwdLogin(pwdLoginReq: PwdLoginReq, callback: ResultCallback<LoginData>) {
        executeAsync(
            request = { AccountPwd.requestPwdLogin(pwdLoginReq) },
            callback = callback
        )
    }

    /**
     * Change password
     */
    fun pwdModify(modifyPwdReq: ModifyPwdReq, callback: ResultCallback<LoginData>) {
        // Errors come back as LoginData, the same as the login calls, even though this call
        // changes the password rather than logging in.
        executeAsync(
            request = { AccountTask.requestModifyUserPassword(modifyPwdReq) },
            callback = callback
        )
    }

    /**
     * Renew login ticket
     */
    fun renewTicket(validateTicketReq: ValidateTicketReq, callback: ResultCallback<LoginData>) {
        // A successful result carries whatever LoginData AccountValidateTicket returns, and this
        // method stores nothing locally itself.
        executeAsync(
            request = { AccountValidateTicket.request(validateTicketReq) },
            callback = callback
        )
    }

    /**
     * Send verification code through SMS
     */
    fun sendVerifyCodeByPhone(sendSMSReq: SendSMSReq, callback: ResultCallback<LoginResultData>) {
        // Typed LoginResultData rather than LoginData, so the error path's LoginData is delivered
        // to the callback through its supertype.
        executeAsync(
            request = { AccountSMS.requestSendVerifyCodeByPhone(sendSMSReq) },
            callback = callback
        )
    }

    /**
     * SIM login
     */
    fun simLogin(req: SimLoginReq, callback: ResultCallback<LoginData>) {
        executeAsync(
            request = { SimLogin.request(req) },
            callback = callback
        )
    }

    /**
     * Third-party login
     */
    fun thirdPartyLogin(
        thirdPartyLoginReq: ThirdPartyLoginReq,
        callback: ResultCallback<LoginData>
    ) {
        executeAsync(
            request = { ThirdPartyLogin.request(thirdPartyLoginReq) },
            callback = callback
        )
    }

    /**
     * Union login
     */
    fun unionLogin(unionLoginReq: UnionLoginReq, callback: ResultCallback<LoginData>) {
        executeAsync(
            request = { UnionLogin.request(unionLoginReq) },
            callback = callback
        )
    }

    /**
     * Verification code login
     */
    fun verifyCodeLogin(
        verifyCodeLoginReq: VerifyCodeLoginReq,
        callback: ResultCallback<LoginData>
    ) {
        // Uses the same AccountSMS model as sendVerifyCodeByPhone, so the code sent there is what
        // this request's data is expected to carry.
        executeAsync(
            request = { AccountSMS.requestVerifyCodeLogin(verifyCodeLoginReq) },
            callback = callback
        )
    }

    /**
     * Check login status
     */
    fun isLogin(checkLoginReq: IsLoginReq, callback: ResultCallback<LoginResultData>) {
        // Unlike the parameterless isLogin, this asks the server through AccountIsLogin and
        // answers asynchronously, so the two can disagree if the local state is stale.
        executeAsync(
            request = { AccountIsLogin.request(checkLoginReq) },
            callback = callback
        )
    }
}
