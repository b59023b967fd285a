/*
 * Fee rule listed under a ReceivableType; codes default to -1 and the amount fields, fee and
 * feeMax, to 0.0.
 */
package com.ctrip.ctbeston.model.pay

import java.io.Serializable

/**
 * 服务费模型
 */
class ServiceCharge : Serializable {
    var feeType = -1        //收费类型
    var feeModel = -1       //收费模式
    var fee = 0.0           //费用值
    var feeMax = 0.0
    var paymentMethod = -1  //手续费付款方
}
