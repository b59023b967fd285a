/*
 * SMS code state: idle, or a countdown carrying a millisecond value.
 */
package ctrip.android.account.login.internal.sms.model

internal sealed interface SmsCodeStatus {
    data object Idle : SmsCodeStatus
    data class CountingDown(val milliseconds: Long) : SmsCodeStatus
}
