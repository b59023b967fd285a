/*
 * Response carrying a single CashQRCode in r_data, null until assigned.
 */
package com.ctrip.ctbeston.model.recharge

class CashQRCodeResult : BaseResult() {
    var r_data: CashQRCode? = null
}
