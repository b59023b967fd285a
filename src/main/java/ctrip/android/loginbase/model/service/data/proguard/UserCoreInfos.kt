/*
 * Holds a user's info plus extra core infos, both defaulting to fresh empty instances.
 */
package ctrip.android.loginbase.model.service.data.proguard

import ctrip.foundation.ProguardKeep

@ProguardKeep
data class UserCoreInfos @JvmOverloads constructor(

    var userInfo: UserInfo? = UserInfo(),

    var extraCoreInfos: ExtraCoreInfos? = ExtraCoreInfos()

)
