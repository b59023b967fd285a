/*
 * Wraps a RechargeData as r_data, which stays null until assigned.
 */
package com.ctrip.ctbeston.model.recharge

class RechargeDataResult : BaseResult() {
    var r_data: RechargeData? = null
}
