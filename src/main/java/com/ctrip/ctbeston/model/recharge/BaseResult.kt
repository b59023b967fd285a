/*
 * Separate copy of the pay package's envelope, giving recharge responses r_code and r_msg.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

open class BaseResult : Serializable {
    var r_code: String = ""
    var r_msg: String = ""
}
