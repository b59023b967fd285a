/*
 * Serializable update info: version code, update URL, description, and a forceUpdate flag that
 * defaults to false.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable

class TDSAndroidModel : Serializable {
    var versionCode: String? = null
    var updateVersionUrl: String? = null
    var updateDescription: String? = null
    var forceUpdate: Boolean = false
}
