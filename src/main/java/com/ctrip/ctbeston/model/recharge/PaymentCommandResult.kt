/*
 * Extends BaseResult with r_data held as a plain string payload.
 */
package com.ctrip.ctbeston.model.recharge

class PaymentCommandResult : BaseResult() {
    var r_data: String = ""
}
