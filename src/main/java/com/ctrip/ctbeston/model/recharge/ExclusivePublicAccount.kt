/*
 * Bank name, company full name and virtual account number, returned through
 * ExclusivePublicAccountResult.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

class ExclusivePublicAccount : Serializable {
    var subject_BankName: String = ""
    var subject_FullName: String = ""
    var gdVirtualAccountNo: String = ""
}
