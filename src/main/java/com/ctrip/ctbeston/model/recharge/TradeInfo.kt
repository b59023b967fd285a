/*
 * Serializable trade description: amount, reference, trade type, business code, optional return
 * URL, and lists of payer phones and pay types.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

class TradeInfo : Serializable {
    var payAmount = 0.0
    var payPhone: ArrayList<PayPhone>? = null
    var payReferenceno: String = ""
    var tradeType = -1
    var ouBusinessCode: String = ""
    var returnUrl: String? = null
    var payType: ArrayList<PayType>? = null
}
