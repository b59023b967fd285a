package ctrip.android.account.login

import android.content.Context
import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.tasks.link.CRNLinkParams
import ctrip.android.account.login.internal.common.tasks.link.LoginTaskConfigLoader
import ctrip.android.account.login.internal.common.tasks.link.subscribeCloseActionEvent
import ctrip.android.account.login.internal.common.tasks.link.subscribeTaskFinishEvent
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.LoginAppStorage
import ctrip.android.account.login.internal.common.util.LogUtil as DevLogUtil
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.basebusiness.env.Env
import ctrip.android.loginbase.api.AccountSDK
import ctrip.android.loginbase.model.service.data.proguard.LoginNextAction
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.crouter.CTRouter
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.LogUtil
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Login task orchestrator.
 *
 * Responsibilities:
 * 1. **Task judgment**: determine whether returnCode requires task handling
 * 2. **Task entry**: open the corresponding CRN or native page for handling; results are delivered via event subscription
 * 3. **NextAction handling**: iterate nextActions, open CRN or native page for handling
 * 4. **Result rollback**: run the login flow again with the task result
 *
 * ## Callback design
 * The orchestrator opens the page and waits for task result callbacks from
 * subscribeTaskFinishEvent / subscribeCloseActionEvent.
 * - Login process determines whether login succeeded based on [AccountSDK.isLogin], without checking loginData returnCode; emits error toast if not logged in.
 */
object LoginTaskOrchestrator {

    private const val TAG = "LoginTaskOrchestrator"

    private fun effectiveNextActions(loginData: LoginData): List<LoginNextAction> {
        val list = loginData.nextActions ?: return emptyList()
        if (list.isEmpty()) return emptyList()
        // Only actions with both fields blank are dropped. An action with a blank actionInfo but a
        // non-blank actionType is kept, and its URL lookup still uses actionInfo.
        return list.filterNot {
            it.actionInfo.isBlank() && it.actionType.isBlank()
        }
    }

    private fun errorLoginData(returnCode: Int, message: String): LoginData {
        return LoginData().apply {
            this.returnCode = returnCode
            this.message = message
        }
    }

    /** After task flow completes, emit error toast only if not logged in. */
    private suspend fun finishWithLoginStateCheck(loginData: LoginData): LoginData {
        // Success depends only on AccountSDK.isLogin. A returnCode of 0 is still replaced with
        // -1002 when not logged in, and a non-blank message is kept for the toast.
        if (AccountSDK.isLogin()) return loginData
        loginData.returnCode = -1002
        if (loginData.message.isBlank()) {
            loginData.message = Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
        }
        LoginStore.emitEvent(UiEvent.ToastError(loginData.message, loginData.returnCode))
        return loginData
    }

    /**
     * Returns a LoginData carrying the original accessCode for the caller to continue login processing.
     */
    @JvmStatic
    suspend fun handleLoginTasks(
        context: Context,
        loginData: LoginData
    ): LoginData {
        val resultLoginData = run(context, loginData)
        // Preserve original loginData.accessCode on the returned LoginData.
        resultLoginData.accessCode = loginData.accessCode
        return resultLoginData
    }

    // region Task flow: CRN or native, open and await callback, after completion run the login flow again

    private suspend fun handleTaskFlow(
        context: Context,
        loginData: LoginData
    ): LoginData {
        // The CRN mapping is tried before the native one.
        val crnBaseUrl = LoginTaskConfigLoader.getCrnUrlByReturnCode(loginData.returnCode)
        if (!crnBaseUrl.isNullOrEmpty()) {
            return openPreLoginCrnAndContinue(context, loginData, crnBaseUrl)
        }
        if (isNativePageByReturnCode(loginData.returnCode)) {
            return openNativeTaskAndContinue(context, loginData)
        }
        // This fallback runs only when neither lookup here matches, and returns -1002 with the
        // original message when it is non-empty.
        LoginStore.emitEvent(
            UiEvent.ToastError(
                Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER),
                -1002
            )
        )
        return errorLoginData(
            -1002,
            loginData.message.ifEmpty {
                Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
            }
        )
    }

    /** Check whether the given returnCode needs to enter task flow (maps to CRN or native task page). */
    @JvmStatic
    fun isTask(code: Int): Boolean {
        val crnUrl = LoginTaskConfigLoader.getCrnUrlByReturnCode(code)
        return !crnUrl.isNullOrEmpty() || isNativePageByReturnCode(code)
    }

    /** Native page target for specified returnCode; currently always null (CRN is used). */
    @JvmStatic
    fun findNativePageByReturnCode(returnCode: Int): String? = null

    /** Native page routing for NextAction; currently always null (CRN is used). */
    @JvmStatic
    fun findNativeUriForNextAction(action: LoginNextAction): String? = null

    /**
     * Always false, so isTask is decided by the CRN configuration alone.
     */
    @JvmStatic
    fun isNativePageByReturnCode(code: Int): Boolean = false

    /**
     * Always false, so next actions are routed only by their CRN URL.
     */
    @JvmStatic
    fun isNativeForNextAction(action: LoginNextAction): Boolean = false

    // endregion

    // region NextAction: from loginData.nextActions, switches CRN or native per action

    /**
     * Process the given nextActions in order.
     * Return the LoginData when all actions are processed for the caller to continue login processing.
     */
    private suspend fun processNextActionsAt(
        context: Context,
        loginData: LoginData,
        actions: List<LoginNextAction>
    ): LoginData {
        var current = loginData
        // Actions run one at a time, each waiting for its page's close event. Actions with neither
        // a CRN URL nor a native route are skipped without notice.
        for (action in actions) {
            val nextActionCrnUrl = LoginTaskConfigLoader.getNextActionUrl(action.actionInfo)
            when {
                !nextActionCrnUrl.isNullOrEmpty() -> {
                    current = openNextActionCrn(context, current, nextActionCrnUrl)
                }
                isNativeForNextAction(action) -> {
                    current = openNativeNextAction(context, current, action)
                }
                else -> {
                    // skip
                }
            }
        }
        return finishWithLoginStateCheck(current)
    }

    // endregion

    // region Open CRN NextAction: wait for close-action callback

    private suspend fun openNextActionCrn(
        context: Context,
        loginData: LoginData,
        baseUrl: String
    ): LoginData {
        return suspendCancellableCoroutine<LoginData> { cont ->
            val subscription = subscribeCloseActionEvent {
                // The close event carries no data, so the input loginData is passed on unchanged
                // to the next action.
                if (cont.isActive) cont.resume(loginData)
            }
            cont.invokeOnCancellation { subscription.unregister.invoke() }
            try {
                CTRouter.openUri(context, baseUrl)
            } catch (e: Throwable) {
                subscription.unregister.invoke()
                if (Env.isTestEnv()) e.printStackTrace()
                LogUtil.e(TAG, "openUri nextAction CRN failed: ${e.message}")
                // A failed open does not stop the loop; the next action still runs.
                if (cont.isActive) cont.resume(loginData)
            }
        }
    }

    // endregion

    // region Open native NextAction: wait for close-action callback

    private fun openNativePageToNextAction(
        context: Context,
        loginData: LoginData,
        loginNextAction: LoginNextAction
    ) {
        // Intentionally empty.
    }

    /**
     * Open native NextAction page, subscribe to close callback first then open page. Wait for callback or openUri exception then continue.
     */
    private suspend fun openNativeNextAction(
        context: Context,
        loginData: LoginData,
        loginNextAction: LoginNextAction
    ): LoginData {
        return suspendCancellableCoroutine<LoginData> { cont ->
            val subscription = subscribeCloseActionEvent {
                if (cont.isActive) cont.resume(loginData)
            }
            cont.invokeOnCancellation { subscription.unregister.invoke() }
            try {
                openNativePageToNextAction(context, loginData, loginNextAction)
            } catch (e: Throwable) {
                subscription.unregister.invoke()
                if (Env.isTestEnv()) e.printStackTrace()
                LogUtil.e(TAG, "openUri nextAction native failed: ${e.message}")
                if (cont.isActive) cont.resume(loginData)
            }
        }
    }

    // endregion

    // region Open CRN task page (pre-login): wait for callback then run the login flow again

    private suspend fun openPreLoginCrnAndContinue(
        context: Context,
        loginData: LoginData,
        crnBaseUrl: String
    ): LoginData {
        // A fresh id per task keeps a finish event from an earlier task page from resuming this
        // one.
        val taskFid = UUID.randomUUID().toString()
        val multiLanguageSupported = GlobalContext.languageDelegate.multiLanguageSupported
        val storageKey = "key_login_task_user_data"

        try {
            // The login data is stored before the page opens, and the page receives storageKey in
            // its query. A failed or null serialization is logged or stored as "", and the page
            // still opens.
            val loginDataJson = JsonUtils.toJson(loginData)
            LoginAppStorage.setLoginTaskUserData(loginDataJson ?: "")
        } catch (e: Throwable) {
            if (Env.isTestEnv()) e.printStackTrace()
            LogUtil.e(TAG, "save loginData to storage failed: ${e.message}")
        }

        val reportParams = CRNLinkParams.ReportParams()
        val queryParams = CRNLinkParams.buildParams(
            loginData,
            taskFid,
            storageKey,
            loginData.accessCode,
            reportParams,
            multiLanguageSupported
        )
        val fullUrl = CRNLinkParams.buildCrnUrl(crnBaseUrl, queryParams)

        // Set when the page could not be opened; takes precedence over the callback result.
        var erroredLoginData: LoginData? = null
        val result = suspendCancellableCoroutine<Pair<String, LoginData?>> { cont ->
            val subscription = subscribeTaskFinishEvent(taskFid) { taskResult, data ->
                if (cont.isActive) {
                    cont.resume(taskResult to data)
                } else {
                    // The continuation has already completed or been cancelled, so a late result
                    // is only traced; runCatching keeps a serialization failure from throwing
                    // inside the event callback.
                    DevLogUtil.logDevTrace("task_system", "callback_response_after_cancel") {
                        runCatching {
                            this["data"] = JsonUtils.toJson(data)
                        }
                    }
                }
            }
            // Unregister on cancellation so the listener does not outlive the waiting coroutine.
            cont.invokeOnCancellation { subscription.unregister.invoke() }

            try {
                CTRouter.openUri(context, fullUrl)
            } catch (e: Throwable) {
                // No finish event will follow a failed open, so the listener is removed here.
                subscription.unregister.invoke()
                if (Env.isTestEnv()) e.printStackTrace()
                LogUtil.e(TAG, "openUri CRN task failed: ${e.message}")
                LoginStore.emitEvent(
                    UiEvent.ToastError(
                        Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER),
                        -1002
                    )
                )
                erroredLoginData = errorLoginData(
                    -1002,
                    loginData.message.ifEmpty {
                        Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                    }
                )
                // Resuming with "cancel" only ends the suspension; the returned value comes from
                // erroredLoginData.
                if (cont.isActive) cont.resume("cancel" to null)
            }
        }
        val (taskResult, returnedLoginData) = result
        // The open-failure result is checked first, so a page that never opened returns -1002 with
        // the original message instead of the -1003 that the "cancel" resume would otherwise
        // produce.
        erroredLoginData?.let { return it }
        // A "cancel" result returns -1003 with an empty message and no toast. Any other
        // non-success result, or success without data, returns -1002 with a toast and the generic
        // message, dropping loginData.message.
        if (taskResult != "success" || returnedLoginData === null) {
            return if (taskResult == "cancel") errorLoginData(-1003, "")
            else {
                LoginStore.emitEvent(
                    UiEvent.ToastError(
                        Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER),
                        -1002
                    )
                )
                errorLoginData(
                    -1002,
                    Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                )
            }
        }
        // The task page's data re-enters the whole flow, so a returnCode that still maps to a task
        // opens another page, and returnCode 0 continues to next actions.
        return run(context, returnedLoginData)
    }

    // endregion

    // region Open native task page (pre-login): wait for callback then run the login flow again

    private suspend fun openNativeTaskAndContinue(
        context: Context,
        loginData: LoginData
    ): LoginData = loginData

    private suspend fun openNativeTaskAndReenter(
        context: Context,
        nativeUri: String,
        loginData: LoginData
    ): LoginData {
        // Same open-and-wait sequence as the CRN task page, using nativeUri as the base of the
        // built URL.
        val taskFid = UUID.randomUUID().toString()
        val multiLanguageSupported = GlobalContext.languageDelegate.multiLanguageSupported
        val storageKey = "key_login_task_user_data"

        try {
            val loginDataJson = JsonUtils.toJson(loginData)
            LoginAppStorage.setLoginTaskUserData(loginDataJson ?: "")
        } catch (e: Throwable) {
            if (Env.isTestEnv()) e.printStackTrace()
            LogUtil.e(TAG, "save loginData for native task failed: ${e.message}")
        }

        val reportParams = CRNLinkParams.ReportParams()
        val queryParams = CRNLinkParams.buildParams(
            loginData,
            taskFid,
            storageKey,
            loginData.accessCode,
            reportParams,
            multiLanguageSupported
        )
        val fullUrl = CRNLinkParams.buildCrnUrl(nativeUri, queryParams)

        // Set when the page could not be opened; takes precedence over the callback result.
        var erroredLoginData: LoginData? = null
        val result = suspendCancellableCoroutine<Pair<String, LoginData?>> { cont ->
            val subscription = subscribeTaskFinishEvent(taskFid) { taskResult, data ->
                if (cont.isActive) {
                    cont.resume(taskResult to data)
                } else {
                    DevLogUtil.logDevTrace("task_system", "callback_response_after_cancel") {
                        runCatching {
                            this["data"] = JsonUtils.toJson(data)
                        }
                    }
                }
            }
            cont.invokeOnCancellation { subscription.unregister.invoke() }

            try {
                CTRouter.openUri(context, fullUrl)
            } catch (e: Throwable) {
                subscription.unregister.invoke()
                if (Env.isTestEnv()) e.printStackTrace()
                LogUtil.e(TAG, "openUri native task failed: ${e.message}")
                LoginStore.emitEvent(
                    UiEvent.ToastError(
                        Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER),
                        -1002
                    )
                )
                erroredLoginData = errorLoginData(
                    -1002,
                    loginData.message.ifEmpty {
                        Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                    }
                )
                if (cont.isActive) cont.resume("cancel" to null)
            }
        }
        val (taskResult, returnedLoginData) = result
        // The open-failure result takes precedence over the "cancel" resume, as in the CRN task
        // path.
        erroredLoginData?.let { return it }
        if (taskResult != "success" || returnedLoginData === null) {
            return if (taskResult == "cancel") errorLoginData(-1003, "")
            else {
                LoginStore.emitEvent(
                    UiEvent.ToastError(
                        Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER),
                        -1002
                    )
                )
                errorLoginData(
                    -1002,
                    Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                )
            }
        }
        // The returned data re-enters the whole flow, as in the CRN task path.
        return run(context, returnedLoginData)
    }

    // endregion

    @JvmStatic
    private suspend fun run(
        context: Context,
        loginData: LoginData
    ): LoginData {
        val returnCode = loginData.returnCode
        // Task codes are checked before the nonzero-error branch, so a code mapped to a task page
        // opens it instead of showing a toast, and a mapped 0 also enters the task flow.
        when {
            isTask(returnCode) -> {
                return handleTaskFlow(context, loginData)
            }

            // Any other nonzero code shows its own message, or the generic one when blank, and is
            // returned without the isLogin check.
            returnCode != 0 -> {
                val message = loginData.message.ifBlank {
                    Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                }
                LoginStore.emitEvent(
                    UiEvent.ToastError(
                        message,
                        returnCode
                    )
                )
                return loginData
            }

            else -> {
                // Next actions are considered only for returnCode 0.
                val actions = effectiveNextActions(loginData)
                if (actions.isEmpty()) {
                    // No next actions: finish with the isLogin check.
                    return finishWithLoginStateCheck(loginData)
                }
                return processNextActionsAt(context, loginData, actions)
            }
        }
    }
}
