/*
 * Serializable pair of a permission code and a permission name.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable

class Permission : Serializable {
    var permissionCode: String? = ""
    var permissionName: String? = ""
}
