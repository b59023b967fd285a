/*
 * Response wrapping one ExclusivePublicAccount in r_data, null until assigned.
 */
package com.ctrip.ctbeston.model.recharge

class ExclusivePublicAccountResult : BaseResult() {
    var r_data: ExclusivePublicAccount? = null
}
