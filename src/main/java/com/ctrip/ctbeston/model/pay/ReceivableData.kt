/*
 * Response whose r_data holds the list of receivable types; r_data stays null until assigned.
 */
package com.ctrip.ctbeston.model.pay

/**
 * 收款类型
 */
class ReceivableData : BaseResult() {
    var r_data: ArrayList<ReceivableType>? = null
}
