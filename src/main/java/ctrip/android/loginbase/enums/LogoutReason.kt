/*
 * Reasons for logout, each carrying a fixed integer code from 0 to 4.
 */
package ctrip.android.loginbase.enums

enum class LogoutReason(val value: Int) {
    Userself(0), Offline(1), CancelAccount(2), RiskControl(3), CrossAuthExpired(4);
}
