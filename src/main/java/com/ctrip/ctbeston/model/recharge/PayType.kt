/*
 * Serializable record of one payment option: name, ids, balance, fee figures and a selection flag.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

class PayType : Serializable {
    var payTypeName: String = ""
    var payConfigId = -1
    var availableBalance = 0.0
    var feeAmount = 0.0
    var feeRate = 0.0
    var payTypeId = -1
    var feeType = -1

    var isSelect = false
}
