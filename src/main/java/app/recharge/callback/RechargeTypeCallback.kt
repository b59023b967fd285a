/*
 * Delivers the recharge type list and the exclusive public account. Each may be null and carries a
 * flag for whether it came from the network.
 */
package app.recharge.callback

import com.ctrip.ctbeston.model.recharge.ExclusivePublicAccount
import com.ctrip.ctbeston.model.recharge.RechargeType
import java.util.ArrayList

interface RechargeTypeCallback {

    fun onGetRechargeType(rechargeTypeList: ArrayList<RechargeType>?, fromNetwork: Boolean)

    fun onGetExclusivePublicAccount(exclusivePublicAccount: ExclusivePublicAccount?, fromNetwork: Boolean)
}
