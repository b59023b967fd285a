/*
 * Holds the ack string that ResponseChecker.isSuccess matches against "success", plus an error
 * list.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable
import java.util.ArrayList

class ResponseStatus : Serializable {
    var ack: String = ""
    var errors: ArrayList<Error>? = null
}
