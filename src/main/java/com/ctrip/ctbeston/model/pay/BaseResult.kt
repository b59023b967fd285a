/*
 * Serializable base for pay responses; subclasses add an r_data payload next to the r_code and
 * r_msg strings.
 */
package com.ctrip.ctbeston.model.pay

import java.io.Serializable

open class BaseResult : Serializable {
    var r_code: String = ""
    var r_msg: String = ""
}
