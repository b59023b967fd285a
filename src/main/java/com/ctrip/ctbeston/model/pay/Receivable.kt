/*
 * Payment target carried inside ReceivableResult: a QR code string and a PC payment URL.
 */
package com.ctrip.ctbeston.model.pay

import java.io.Serializable

/**
 * 收款码，PC支付网址
 */
class Receivable : Serializable {
    var appQR: String = ""      //二维码字符串
    var pcUrl: String = ""      //pc支付url
}
