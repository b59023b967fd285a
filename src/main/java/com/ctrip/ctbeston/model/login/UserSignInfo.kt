package com.ctrip.ctbeston.model.login

import java.io.Serializable

/**
 * The user's advisor contract: whether it is in force, still to be signed or overdue.
 */
class UserSignInfo : Serializable {
    var advisorId: Int = 0
    var contractId: Long = 0
    var effective: Boolean = false
    var needSign: Boolean = false
    var overdue: Boolean = false
}
