/*
 * Serializable pair of integer codes, commissionFrom starting at 0 and scenarios at -1, held in
 * lists by ReceivableType.
 */
package com.ctrip.ctbeston.model.pay

import java.io.Serializable

class CommissionFromList : Serializable {
    var commissionFrom = 0
    var scenarios = -1
}
