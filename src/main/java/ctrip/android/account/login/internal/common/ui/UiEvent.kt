/*
 * Defines the closed set of one-time UI events that login code emits, covering toasts, routing,
 * dialogs and login outcomes, so a `when` over `UiEvent` must cover each case.
 */
package ctrip.android.account.login.internal.common.ui

import androidx.annotation.StringRes
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import kotlinx.coroutines.CancellableContinuation

internal sealed interface UiEvent {
    data class Toast(val message: String): UiEvent
    data class ToastRes(@StringRes val stringRes: Int): UiEvent
    data class Router(val url: String, val title: String = ""): UiEvent
    /**
     * Holds a continuation so the emitter can suspend until the dialog is answered; whoever
     * handles it resumes `cont` with one of the three responses.
     */
    data class DialogEvent(
        val title: CharSequence,
        val content: CharSequence,
        val positiveButton: String,
        val negativeButton: String,
        val cont: CancellableContinuation<DialogEventResponse>,
    ): UiEvent {
        enum class DialogEventResponse {
            PositiveButton,
            NegativeButton,
            Cancel
        }
    }
    data class LoginSuccess(val loginData: LoginData) : UiEvent
    data class LoginFailure(
        val returnCode: Int,
        val message: String
    ) : UiEvent
    data class ToastError(
        val message: String,
        val errorCode: Int? = null
    ) : UiEvent

}
