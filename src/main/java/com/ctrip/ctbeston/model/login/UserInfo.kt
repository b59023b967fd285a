package com.ctrip.ctbeston.model.login

/**
 * The user info answer, later completed with the extended user info and the sign info.
 */
class UserInfo : BaseResult() {
    var user: User? = null
    var userSignInfo: UserSignInfo? = null
}
