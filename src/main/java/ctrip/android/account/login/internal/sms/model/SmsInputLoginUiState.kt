/*
 * Immutable UI state for phone entry: loading flag, country code and name, and number.
 */
package ctrip.android.account.login.internal.sms.model

internal data class SmsInputLoginUiState(
    val isLoading: Boolean = false,
    val countryCode: String = "86",
    val countryName: String = "",
    val phoneNumber: String = "",
)
