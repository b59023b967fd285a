/*
 * Presenter that links a RechargeTypeListener view to a RechargeModel: the two query methods
 * forward to the model with this presenter as listener, and both model callbacks pass their data
 * and fromNetwork flag to the view unchanged.
 */
package app.payment

import app.recharge.callback.RechargeTypeCallback
import app.recharge.callback.RechargeTypeListener
import app.recharge.model.RechargeModel
import com.ctrip.ctbeston.model.recharge.ExclusivePublicAccount
import com.ctrip.ctbeston.model.recharge.RechargeType

class RechargePresenter : RechargeTypeCallback {
    private var view: RechargeTypeListener? = null
    private var model: RechargeModel? = null


    constructor(rechargeView: RechargeTypeListener) {
        this.view = rechargeView
        // Each presenter builds its own RechargeModel here.
        this.model = RechargeModel()
    }

    override fun onGetExclusivePublicAccount(exclusivePublicAccount: ExclusivePublicAccount?, fromNetwork: Boolean) {
        this.view?.onGetExclusivePublicAccount(exclusivePublicAccount, fromNetwork)
    }

    override fun onGetRechargeType(rechargeTypeList: ArrayList<RechargeType>?, fromNetwork: Boolean) {
        this.view?.onGetRechargeType(rechargeTypeList, fromNetwork)
    }

    fun queryPublicAccount(partnerBusinessId: String?) {
        this.model?.queryPublicAccount(this, partnerBusinessId)
    }

    fun loadRechargeTypes(isNew: Boolean) {
        this.model?.loadRechargeTypes(this, isNew)
    }
}
