/*
 * Same two deliveries as RechargeTypeCallback, as a separate type: the recharge type list and the
 * exclusive public account, each with a network-source flag.
 */
package app.recharge.callback

import com.ctrip.ctbeston.model.recharge.ExclusivePublicAccount
import com.ctrip.ctbeston.model.recharge.RechargeType
import java.util.ArrayList

interface RechargeTypeListener {

    fun onGetRechargeType(rechargeTypeList: ArrayList<RechargeType>?, fromNetwork: Boolean)

    fun onGetExclusivePublicAccount(
        exclusivePublicAccount: ExclusivePublicAccount?,
        fromNetwork: Boolean
    )
}
