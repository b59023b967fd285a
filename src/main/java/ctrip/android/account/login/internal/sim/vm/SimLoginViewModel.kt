/*
 * Drives SIM one-tap login. A MutableStateFlow holds the UI state and is exposed both as LiveData
 * for observers and as plain getters for snapshot reads. The login action is gated by a
 * carrier-specific agreement dialog, after which a slide check and a SIM auth login run. Dialogs,
 * toasts and success are sent as events through LoginStore, and the dialog call suspends until the
 * continuation carried in its event is resumed. Each stage's duration and outcome go to
 * LoginStatisticUtil, and one final trace is written in a finally block.
 */
package ctrip.android.account.login.internal.sim.vm

import android.app.Activity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import ctrip.android.account.login.LoginScene
import ctrip.android.account.login.LoginStage
import ctrip.android.account.login.LoginTaskOrchestrator
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.SimCarrier
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.common.ui.UiEvent.DialogEvent
import ctrip.android.account.login.internal.common.ui.UiEvent.DialogEvent.DialogEventResponse
import ctrip.android.account.login.internal.common.ui.UiEvent.LoginSuccess
import ctrip.android.account.login.internal.common.ui.UiEvent.ToastError
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.LogUtil
import ctrip.android.account.login.internal.common.util.LoginStatisticUtil
import ctrip.android.account.login.internal.common.util.LoginStatisticUtil.LoginResult.FAILED
import ctrip.android.account.login.internal.common.util.LoginStatisticUtil.LoginResult.SUCCESS
import ctrip.android.account.login.internal.common.util.NetworkUtils
import ctrip.android.account.login.internal.common.util.overrideUrlSpan
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.account.login.internal.sim.model.SimLoginUiState
import ctrip.android.account.login.internal.sim.usecase.SimAuthLoginUseCase
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * simLogin supplies the slide app id and business site for the slide check. The two use cases
 * perform the check and the login in sequence.
 */
internal class SimLoginViewModel(
    private val simLogin: LoginType.ThirdParty.SimLogin,
    private val slideCheckUseCase: SlideCheckUseCase,
    private val simAuthLoginUseCase: SimAuthLoginUseCase,
) : ViewModel() {

    // 状态
    private val _uiState = MutableStateFlow(SimLoginUiState())

    // livecycler ui state
    val uiStateLiveData = _uiState.asLiveData()

    /**
     * Re-emits whenever any state field changes, not only isLoading. Observers can therefore
     * receive the same boolean several times in a row.
     */
    val isLoadingLiveData = _uiState
        .map { it.isLoading }.asLiveData()

    /**
     * A snapshot read of the current value, meant for logic inside this class rather than for
     * observation.
     */
    val uiState: SimLoginUiState
        get() = _uiState.value

    val isLoading: Boolean
        get() = _uiState.value.isLoading

    fun setLoading(
        isLoading: Boolean
    ) {
        // update applies the copy atomically and retries on contention, so a concurrent change to
        // another field is not overwritten.
        _uiState.update {
            it.copy(
                isLoading = isLoading
            )
        }
    }

    /**
     * 显示协议弹窗
     *
     * @param carrierType 运营商类型，用于展示对应运营商的协议内容
     * @return 弹窗事件响应
     */
    private suspend fun showAgreementDialog(carrierType: SimCarrier): DialogEventResponse {
        // 根据运营商类型加载对应的协议文案

        val protocolText = when (carrierType) {
            // Each known carrier gets its own protocol text; any other carrier falls back to the
            // generic agreement content.
            SimCarrier.Mobile -> Languages.get(Languages.Key.KEY_PRIVACY_MOBILE)

            SimCarrier.Unicom -> Languages.get(Languages.Key.KEY_PRIVACY_UNICOM)

            SimCarrier.Telecom -> Languages.get(Languages.Key.KEY_PRIVACY_TELECOM)

            else -> Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_DIALOG_CONTENT)
        }.let {
            // Legacy mode parses the localized HTML into a Spanned, which is then passed through
            // overrideUrlSpan before display.
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }.overrideUrlSpan()

        // The caller stays suspended until whoever handles the DialogEvent resumes the
        // continuation with a response. Cancelling the calling coroutine ends the wait.
        return suspendCancellableCoroutine { continuation ->
            // 创建弹窗事件
            val dialogEvent = DialogEvent(
                title = Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_TITLE),
                content = protocolText,
                positiveButton = Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_BUTTON_AGREE),
                negativeButton = Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_BUTTON_DISAGREE),
                cont = continuation
            )

            // 发送弹窗事件到 LoginStore
            LoginStore.emitEvent(dialogEvent)
        }
    }

    /**
     * Once agreement is recorded in the state, onClick runs directly with no dialog. Otherwise
     * only PositiveButton runs it, so a refusal or dismissal shows the dialog again on the next
     * call.
     */
    suspend fun checkSimAgreement(carrierType: SimCarrier,scene: String, onClick: suspend () -> Unit) {
        if (uiState.simAgreementChecked) {
            onClick()
        } else {
            val response = showAgreementDialog(carrierType)
            LogUtil.logDevTrace(scene, "agreement_dialog") {
                this["btn_type"] = response.name
            }

            when (response) {
                DialogEventResponse.PositiveButton -> {
                    UBTLogUtil.logTrace("b_login_conditions_agree", null)
                    // The flag is stored before onClick runs, so the agreement persists even if
                    // onClick throws.
                    updateUiState { it.copy(simAgreementChecked = true) }
                    onClick()
                }

                DialogEventResponse.NegativeButton -> {
                    UBTLogUtil.logTrace("b_login_conditions_disagree", null)
                }

                DialogEventResponse.Cancel -> {

                }

                else -> Unit
            }
        }
    }

    /**
     * The order is: set loading, slide check, then SIM auth login and post-login tasks. Each timed
     * stage reports its result, and the finally block always writes one account-result trace.
     */
    suspend fun doSimLogin(hostActivity: Activity) {
        var loginSuccess = false
        // Stays -1 if the call returns early or throws before any code is assigned, so the final
        // trace then reports fail with -1.
        var resultCode = -1
        // Lets finally tell a call that set the loading flag apart from one that returned early
        // because a flag was already set.
        var loadingSetHere = false

        try {
            // This return still passes through finally, so a "fail" trace with code -1 is logged;
            // the running call's loading flag is left set.
            if (isLoading) return

            setLoading(true)
            loadingSetHere = true

            // 1. 上报总耗时
            LoginStatisticUtil.reportTotal(
                scene = LoginScene.simOneTapLogin,
                stage = LoginStage.captcha1_v4
            )

            // 2. 滑动判断部分
            val slideStartTime = System.currentTimeMillis()
            // May show slide UI on the host activity. Its showSlide flag decides which stage is
            // reported below.
            val slideResult = slideCheckUseCase.slideCheck(
                hostActivity,
                simLogin.slideAppId,
                simLogin.businessSite
            )
            val slideDuration = System.currentTimeMillis() - slideStartTime

            // 3. 上报滑动判断结果
            LoginStatisticUtil.reportResult(
                scene = LoginScene.simOneTapLogin,
                stage = if (slideResult.showSlide) LoginStage.captcha1_v4_show else LoginStage.captcha1_v4_hide,
                code = slideResult.code,
                time = slideDuration,
                loginResult = if (slideResult.isSuccess) SUCCESS else FAILED
            )

            if (slideResult.isSuccess) {
                // 4. 上报登录部分
                LoginStatisticUtil.reportTotal(
                    scene = LoginScene.simOneTapLogin,
                    stage = LoginStage.login
                )

                val loginStartTime = System.currentTimeMillis()
                val result = simAuthLoginUseCase.simAuthLogin(slideResult)
                val loginData = result.getOrNull()
                // All three conditions must hold. For example, a failed Result, missing data, or
                // returnCode 5 each lead to the error toast.
                val loginIsSuccess =
                    !result.isFailure && loginData != null && loginData.returnCode == 0
                // Falls back to the common network code when the use case failed or returned no
                // data.
                val resultcode = loginData?.returnCode ?: NetworkUtils.commonNetworkCode
                val loginDuration = System.currentTimeMillis() - loginStartTime

                // 5. 上报登录结果
                LoginStatisticUtil.reportResult(
                    scene = LoginScene.simOneTapLogin,
                    stage = LoginStage.login,
                    code = resultcode,
                    time = loginDuration,
                    loginResult = if (loginIsSuccess && loginData?.isSuccess == true) SUCCESS else FAILED
                )

                // 6. 登录处理
                if (loginIsSuccess && loginData != null) {
                    // Set before the orchestrator runs. If the tasks then fail, the trace reports
                    // fail with code 0 and no event is emitted.
                    resultCode = loginData.returnCode
                    val finalResult =
                        LoginTaskOrchestrator.handleLoginTasks(hostActivity, loginData)
                    // LoginSuccess is emitted only when the post-login tasks succeed as well.
                    if (finalResult.isSuccess) {
                        loginSuccess = true
                        LoginStore.emitEvent(LoginSuccess(finalResult))
                    }
                } else {
                    // The server message is preferred; the generic network-failure text is used
                    // only when there is no login data.
                    val errorMessage = loginData?.message
                        ?: Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                    resultCode = loginData?.returnCode ?: NetworkUtils.commonNetworkCode
                    LoginStore.emitEvent(ToastError(errorMessage, resultCode))
                }
            } else {
                // 7. 滑动验证失败处理
                // code -1205 gets no toast
                if (slideResult.code != -1205) {
                    LoginStore.emitEvent(ToastError(slideResult.message, slideResult.code))
                }
                // The slide code becomes the trace code whether or not a toast was shown.
                resultCode = slideResult.code
            }
        } finally {
            // Runs on success, failure, exception and cancellation alike; the loading flag is
            // cleared only by the call that set it.
            if (loadingSetHere) {
                // Loading is cleared here even when the slide check or login throws or is
                // cancelled.
                setLoading(false)
            }
            UBTLogUtil.logTrace(
                "b_login_account_result", mapOf(
                    "result" to if (loginSuccess) "success" else "fail",
                    "logintype" to "sim",
                    "code" to resultCode,
                )
            )
        }
    }

    /**
     * Same atomic update as setLoading, for callers that change other state fields such as
     * simAgreementChecked.
     */
    fun updateUiState(update: (SimLoginUiState) -> SimLoginUiState) {
        _uiState.update(update)
    }
}
