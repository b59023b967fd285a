/*
 * Response wrapping a list of BankInfo in r_data, built on this package's own BaseResult.
 */
package com.ctrip.ctbeston.model.recharge

class BankInfoResult : BaseResult() {
    var r_data: ArrayList<BankInfo>? = null
}
