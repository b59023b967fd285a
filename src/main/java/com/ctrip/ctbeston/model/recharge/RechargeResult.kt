/*
 * A BaseResult whose r_data is a nullable list of RechargeType entries.
 */
package com.ctrip.ctbeston.model.recharge

class RechargeResult : BaseResult() {
    var r_data: ArrayList<RechargeType>? = null
}
