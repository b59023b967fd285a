package ctrip.android.loginbase.model.service.data.proguard

import ctrip.foundation.ProguardKeep

/**
 * The user's basic information as the login services return it.
 */
@ProguardKeep
class UserInfo
