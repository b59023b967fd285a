/*
 * Holds the login container's UI state, where the agreement starts out unchecked.
 */
package ctrip.android.account.login.internal.login.model

internal data class LoginContainerUiState(
    val agreementChecked: Boolean = false,
)
