/*
 * Holds a task's type, subtype, description and token, each an empty string by default.
 */
package ctrip.android.loginbase.model.service.data.proguard

import ctrip.foundation.ProguardKeep

@ProguardKeep
data class MemberTaskInfo @JvmOverloads constructor(
    var taskType: String = "",
    var subTaskType: String = "",
    var taskDesc: String = "",
    var token: String = "",
)
