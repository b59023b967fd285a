/*
 * Serializable order data: amounts default to 0.0, strings to empty and orderType to -1.
 */
package com.ctrip.ctbeston.webview

import java.io.Serializable

/**
 * 订单数据对象
 */
class H5OrderModel: Serializable {

    var contractAmount = 0.0

    var gustPayAmount = 0.0

    var orderId: String = ""

    var orderAmount = 0.0

    var productName: String = ""

    var orderCode: String = ""

    var orderType = -1

}
