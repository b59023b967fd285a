/*
 * Lists the carriers a SIM lookup can report, including Unknown.
 */
package ctrip.android.account.login

enum class SimCarrier {
    Unknown,
    Mobile,
    Telecom,
    Unicom
}
