/*
 * Serializable error entry with a message, listed in ResponseStatus.errors.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable

class Error : Serializable {
    var message: String? = ""
}
