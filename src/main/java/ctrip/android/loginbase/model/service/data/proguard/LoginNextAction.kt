/*
 * Pairs an action type with its info string, both empty by default. ACTION_TYPE_NEW_REGISTER is
 * one known type value.
 */
package ctrip.android.loginbase.model.service.data.proguard

import ctrip.foundation.ProguardKeep

@ProguardKeep
data class LoginNextAction @JvmOverloads constructor(
    var actionType: String = "",
    var actionInfo: String = "",
) {

    companion object {
        const val ACTION_TYPE_NEW_REGISTER = "newRegister"
    }
}
