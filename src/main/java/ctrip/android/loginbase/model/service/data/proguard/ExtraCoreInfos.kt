/*
 * Carries optional member extras with non-null defaults. isSuperVip() treats a null flag the same
 * as false.
 */
package ctrip.android.loginbase.model.service.data.proguard

import ctrip.foundation.ProguardKeep

@ProguardKeep
data class ExtraCoreInfos @JvmOverloads constructor(
    @JvmField
    var isSuperVip: Boolean? = false,
    var orderAmount: Int? = 0,
    var assetsAmount: Long? = 0,
    var otherInfos: MutableMap<String, String>? = mutableMapOf(),
) {
    fun isSuperVip(): Boolean = isSuperVip == true
}
