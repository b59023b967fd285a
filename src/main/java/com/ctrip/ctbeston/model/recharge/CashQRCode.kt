/*
 * QR code payload with SerialNumber, Data and image strings, returned through CashQRCodeResult.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

class CashQRCode : Serializable {
    var SerialNumber: String = ""
    var Data: String = ""
    var image: String = ""
}
