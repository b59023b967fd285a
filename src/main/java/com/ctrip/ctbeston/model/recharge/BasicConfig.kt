/*
 * Flat serializable config that groups a channel fee, bank subject details and two merchant blocks
 * prefixed Wc_ and Ylsm_. Ids, types and statuses default to -1, and fees to 0.0.
 */
package com.ctrip.ctbeston.model.recharge

import java.io.Serializable

class BasicConfig : Serializable {
    var ChannelFeeType = -1
    var ChannelFee = 0.0
    var Subject_BankName: String = ""
    var Subject_FullName: String = ""
    var Subject_BankNumber: String = ""
    var Subject_Code: String = ""
    var Subject_BranchID = -1
    var Subject_Type = -1
    var feeType = -1
    var fee = 0.0
    /**
     * Start of the Wc_ merchant block; its key, status and fee fields follow.
     */
    var Wc_Id = -1
    var Wc_AppId: String = ""
    var Wc_MchId: String = ""
    var Wc_MchKey: String = ""
    var Wc_Status = -1
    var wc_FeeType = -1
    var wc_Fee = 0.0
    /**
     * Start of the Ylsm_ block, laid out the same way plus Ylsm_TemId.
     */
    var Ylsm_Id = -1
    var Ylsm_MchId: String = ""
    var ylsm_FeeType = -1
    var ylsm_Fee = 0.0
    var Ylsm_Status = -1
    var Ylsm_TemId: String = ""
}
