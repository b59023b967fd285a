/*
 * One selectable receivable option: integer codes default to -1 and the fee, commission and
 * new-model references start as null until filled.
 */
package com.ctrip.ctbeston.model.pay

import java.io.Serializable

/**
 * 收款类型模型
 */
class ReceivableType : Serializable {
    var select = false           //是否选中
    var receivingType = -1      //收款方式类型
    var payType = -1            //收款方式
    var PayConfigId = -1        //收款配置ID
    var Status = -1             //状态
    var serviceCharge: ArrayList<ServiceCharge>? = null //服务费
    var commissionFromList: ArrayList<CommissionFromList>? = null      //酬金方式
    /**
     * Same bean type that requestRecharge requires to be non-null when isNew is true.
     */
    var newReceivableType: NewReceivableModel.RechargePayConfigListBean? = null // 新版收款方式模型
}
