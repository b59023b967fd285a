package ctrip.android.account.login

/**
 * Receives the SIM's masked phone number and carrier; null when they could not be read.
 */
interface OnGetPhoneInfoCallback {
    fun callback(result: SimInfoResult?)
}
