/*
 * Immutable UI state for code entry: loading flag, typed code and SMS countdown status.
 */
package ctrip.android.account.login.internal.sms.model

internal data class SmsVerifyLoginUiState(
    val isLoading: Boolean = false,
    val verifyCode: String = "",
    val smsCodeStatus: SmsCodeStatus = SmsCodeStatus.Idle
)
