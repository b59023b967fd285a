/*
 * Login response with a session id, a URL and a firstLogin string.
 */
package com.ctrip.ctbeston.model.login

class LoginResult : BaseResult() {
    var sessionId: String? = null
    var url: String? = null
    var firstLogin: String? = null
}
