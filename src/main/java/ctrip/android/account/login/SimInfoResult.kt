/*
 * Pairs a SIM's security phone value with its reported carrier.
 */
package ctrip.android.account.login

data class SimInfoResult(val securityPhone: String, val carrier: SimCarrier)
