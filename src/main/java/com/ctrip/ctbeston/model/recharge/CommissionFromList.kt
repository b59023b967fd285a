/*
 * Copy of the pay package's CommissionFromList with the same defaults, 0 and -1.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

class CommissionFromList : Serializable {
    var commissionFrom = 0
    var scenarios = -1
}
