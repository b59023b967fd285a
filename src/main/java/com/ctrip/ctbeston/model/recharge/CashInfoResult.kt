/*
 * Response holding a TradeInfo in r_data, null until assigned.
 */
package com.ctrip.ctbeston.model.recharge

class CashInfoResult : BaseResult() {
    var r_data: TradeInfo? = null
}
