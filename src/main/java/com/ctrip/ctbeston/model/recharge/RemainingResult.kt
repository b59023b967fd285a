/*
 * A BaseResult whose r_data is a nullable string, null until assigned.
 */
package com.ctrip.ctbeston.model.recharge

class RemainingResult : BaseResult() {
    var r_data: String? = null
}
