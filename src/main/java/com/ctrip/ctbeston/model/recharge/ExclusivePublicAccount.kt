package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

/**
 * Every field defaults to an empty string, so none is ever null.
 */
class ExclusivePublicAccount : Serializable {
    var Subject_BankName: String = ""
    var Subject_FullName: String = ""
    var GDVirtualAccountNo: String = ""
}
