/*
 * A BaseResult carrying a QR code string and a payment amount.
 */
package com.ctrip.ctbeston.model.recharge

class RechargeData : BaseResult() {
    var qrCode = ""
    var paymentMoney = 0.0
}
