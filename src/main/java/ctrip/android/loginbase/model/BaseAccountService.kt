/*
 * Turns network replies into coroutine results and reports each outcome to the account log.
 * Subclasses call handleLoginResult or handleResult from a request callback. A null reply becomes
 * a ServiceException failure. A non-null one is logged, given a fallback message if needed and
 * resumed as success even with a non-zero return code. Login replies also get the request's access
 * code and may store or post their ticket.
 */
package ctrip.android.loginbase.model

import ctrip.android.loginbase.init.AccountSDKInit
import ctrip.android.loginbase.model.cache.LoginUser
import ctrip.android.loginbase.model.service.data.AccountSDKLogModel
import ctrip.android.loginbase.model.service.data.BindAccountAndLoginReq
import ctrip.android.loginbase.model.service.data.BindPhoneAndLoginReq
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
import ctrip.android.loginbase.util.AccountLogUtil
import ctrip.android.loginbase.util.ServiceErrorUtil
import ctrip.android.loginbase.util.ServiceException

import kotlin.Result
import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

abstract class BaseAccountService {

    // Copies the request's access code onto the result and keeps it in memory
    private fun handleExtraRequestParametersFullFill(requestData: Any, resultData: LoginData) {
        // Matches the request against each known request type; any other object yields an empty
        // access code, which still overwrites the result's value and the in-memory copy.
        val accessCode = if (requestData is BindAccountAndLoginReq) {
            requestData.accessCode
        } else if (requestData is BindPhoneAndLoginReq) {
            requestData.accessCode
        } else if (requestData is LogoutReq) {
            requestData.accessCode
        } else if (requestData is MergeAccountsLoginReq) {
            requestData.accessCode
        } else if (requestData is ModifyPwdReq) {
            requestData.accessCode
        } else if (requestData is PwdLoginReq) {
            requestData.accessCode
        } else if (requestData is SendSMSReq) {
            requestData.accessCode
        } else if (requestData is SimLoginReq) {
            requestData.accessCode
        } else if (requestData is ThirdPartyLoginReq) {
            requestData.accessCode
        } else if (requestData is UnionLoginReq) {
            requestData.accessCode
        } else if (requestData is ValidateTicketReq) {
            requestData.accessCode
        } else if (requestData is VerifyCodeLoginReq) {
            requestData.accessCode
        } else ""
        resultData.accessCode = accessCode
        LoginUser.memoryAccessCode = accessCode
    }

    /**
     * Failure path for a null reply; unlike the public overload it takes no error code and does
     * not check isActive, relying on its caller having done so.
     */
    private fun CancellableContinuation<Result<LoginData>>.handleFailure(
        logModel: AccountSDKLogModel
    ) {
        val code = ServiceErrorUtil.getCommonNetworkErrorCode()
        val message = AccountSDKInit.getAccountInitProvider().getFailureCommonMessage()
        logModel.returnCode = code
        logModel.result = "failed"
        AccountLogUtil.reportResult(logModel)

        resume(Result.failure(ServiceException(message, code)))
    }

    private fun handleLoginSuccess(
        continuation: CancellableContinuation<Result<LoginData>>,
        resultData: LoginData,
        logModel: AccountSDKLogModel
    ) {
        // Only a non-empty ticket changes local state: in incognito mode for the reply's access
        // code the ticket is only posted as a login event, otherwise the whole reply is saved. A
        // null or empty ticket skips both.
        resultData.ticket?.takeIf { it.isNotEmpty() }?.let {
            val incognitoMode =
                AccountSDKInit.getRuntimeInfo(resultData.accessCode ?: "")?.incognitoMode == true
            if (incognitoMode) {
                LoginUser.getInstance().postEvent("accountSdkLoginEvent", it)
            } else {
                LoginUser.getInstance().save(resultData)
            }
        }

        logModel.returnCode = resultData.returnCode
        // Only return code 0 is logged as success; for example 90005 is logged as failed, yet the
        // reply still resumes as Result.success.
        logModel.result = if (resultData.returnCode == 0) {
            "success"
        } else {
            "failed"
        }
        AccountLogUtil.reportResult(logModel)

        // A null or empty message is replaced by the common failure text, even on return code 0.
        if (resultData.message.isNullOrEmpty()) {
            resultData.message = AccountSDKInit.getAccountInitProvider().getFailureCommonMessage()
        }
        continuation.resume(Result.success(resultData))
    }

    private fun handleSuccess(
        continuation: CancellableContinuation<Result<LoginResultData>>,
        result: LoginResultData,
        logModel: AccountSDKLogModel
    ) {
        logModel.returnCode = result.returnCode
        logModel.result = if (result.returnCode == 0) {
            "success"
        } else {
            "failed"
        }
        AccountLogUtil.reportResult(logModel)

        // Unlike the login path, the fallback message is built by ServiceErrorUtil.formatError
        // from the return code and the common failure text.
        if (result.message.isNullOrEmpty()) {
            result.message = ServiceErrorUtil.formatError(
                result.returnCode,
                AccountSDKInit.getAccountInitProvider().getFailureCommonMessage()
            )
        }
        continuation.resume(Result.success(result))
    }

    fun CancellableContinuation<Result<LoginData>>.handleFailure(
        logModel: AccountSDKLogModel,
        errorCode: Int = -1
    ) {
        // A continuation that was cancelled or already resumed is left alone, so a late callback
        // does nothing.
        if (!isActive) return
        // The default -1 means no specific code and maps to the common network error code; a
        // caller passing its own code, such as -1209 from AccountValidateTicket, keeps it.
        val code: Int = if (errorCode == -1) {
            ServiceErrorUtil.getCommonNetworkErrorCode()
        } else {
            errorCode
        }
        val message = AccountSDKInit.getAccountInitProvider().getFailureCommonMessage()
        logModel.returnCode = code
        logModel.result = "failed"
        AccountLogUtil.reportResult(logModel)

        resume(Result.failure(ServiceException(message, code)))
    }

    fun CancellableContinuation<Result<LoginData>>.handleLoginResult(
        requestData: Any,
        resultData: LoginData?,
        logModel: AccountSDKLogModel
    ) {
        if (!isActive) return
        if (resultData == null) {
            handleFailure(logModel)
        } else {
            // The access code is filled in first because handleLoginSuccess reads
            // resultData.accessCode to look up incognito mode.
            handleExtraRequestParametersFullFill(requestData, resultData)
            handleLoginSuccess(this, resultData, logModel)
        }
    }

    fun CancellableContinuation<Result<LoginResultData>>.handleResult(
        result: LoginResultData?,
        logModel: AccountSDKLogModel
    ) {
        if (!isActive) return
        if (result != null) {
            handleSuccess(this, result, logModel)
        } else {
            handleFailure(logModel)
        }
    }

}
