/*
 * Serializable description of one recharge option: channel fee and fee type, partner id, account
 * and config objects, commission sources, and a selection flag.
 */
package com.ctrip.ctbeston.model.recharge

import com.ctrip.ctbeston.model.pay.NewReceivableModel

import java.io.Serializable

class RechargeType : Serializable {
    var ChannelFee = 0.0
    var partnerBusinessId: String? = null
    var exclusivePublicAccount: ExclusivePublicAccount? = null
    var basicConfig: BasicConfig? = null
    /**
     * Default is -1.
     */
    var payType = -1
    var ChannelFeeType = -1
    var commissionFromList: ArrayList<CommissionFromList>? = null

    /**
     * Nested config type from the pay model package; it stays null unless set.
     */
    var newReceivableType: NewReceivableModel.RechargePayConfigListBean? = null

    var select = false
}
