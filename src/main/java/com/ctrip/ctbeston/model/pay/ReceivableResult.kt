/*
 * Response carrying a single Receivable in r_data, null until assigned.
 */
package com.ctrip.ctbeston.model.pay

/**
 * 收款码解析类
 */
class ReceivableResult : BaseResult() {
    var r_data: Receivable? = null
}
