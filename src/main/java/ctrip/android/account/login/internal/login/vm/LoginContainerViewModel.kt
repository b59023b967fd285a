/*
 * Makes login steps wait until the user accepts the privacy and agreement terms, and keeps that
 * acceptance in a state flow that is exposed both as a snapshot and as LiveData. If acceptance is
 * already stored, checkAgreementPrivacy runs the next action at once. Otherwise it sends a dialog
 * event through LoginStore and suspends until the button response comes back. Only the positive
 * answer stores acceptance and runs the action.
 */
package ctrip.android.account.login.internal.login.vm

import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.common.ui.UiEvent.DialogEvent.DialogEventResponse
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.LogUtil
import ctrip.android.account.login.internal.common.util.overrideUrlSpan
import ctrip.android.account.login.internal.login.model.LoginContainerUiState
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LoginContainerViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(LoginContainerUiState())

    /**
     * Reads the flow's current value directly, so callers get the latest state without observing
     * anything.
     */
    val uiState: LoginContainerUiState
        get() = _uiState.value

    /**
     * The LiveData collects the flow only while it has active observers.
     */
    val uiStateLiveData: LiveData<LoginContainerUiState> = _uiState.asLiveData()

    /**
     * 更新登录页面状态
     *
     * 使用 [MutableStateFlow.compareAndSet] 而不是 [MutableStateFlow.setValue]，
     * 避免并发状态更新覆盖问题
     */
    fun updateUiState(action: (LoginContainerUiState) -> LoginContainerUiState) {
        _uiState.update { action(it) }
    }

    /**
     * @param nextAction 下一步操作
     */
    suspend fun checkAgreementPrivacy(
        scene: String,
        nextAction: suspend () -> Unit,
    ) {
        // Acceptance is already stored, so the dialog is skipped and the action runs straight
        // away.
        if (uiState.agreementChecked) {
            nextAction()
            return
        }
        // Suspends until whoever handles the emitted event resumes the continuation, and
        // cancelling the caller also cancels this wait.
        val dialogEventResponse = showAgreementDialog()
        LogUtil.logDevTrace(scene, "agreement_dialog") {
            this["btn_type"] = dialogEventResponse.name
        }
        when (dialogEventResponse) {
            DialogEventResponse.PositiveButton -> {
                UBTLogUtil.logTrace(
                    "b_login_conditions_agree",
                    null
                )
                // Acceptance is stored before the action runs, so later calls skip the dialog.
                updateUiState {
                    it.copy(
                        agreementChecked = true
                    )
                }
                nextAction()
            }
            // Cancel and any other response leave acceptance unchanged and drop the action, and
            // only the negative answer is tracked.
            DialogEventResponse.Cancel -> {}
            DialogEventResponse.NegativeButton -> {
                UBTLogUtil.logTrace(
                    "b_login_conditions_disagree",
                    null
                )
            }
            else -> {}
        }
    }

    private suspend fun showAgreementDialog(): DialogEventResponse {
        // The continuation travels inside the event, so the event's consumer must resume it with a
        // response, or the caller waits until it is cancelled.
        return suspendCancellableCoroutine { continuation ->
            LoginStore.emitEvent(
                UiEvent.DialogEvent(
                    Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_TITLE),
                    HtmlCompat.fromHtml(
                        Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_DIALOG_CONTENT.key),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).overrideUrlSpan(),
                    Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_BUTTON_AGREE),
                    Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_BUTTON_DISAGREE),
                    continuation
                )
            )
        }
    }

}
