/*
 * Serializable role with a name and an id that defaults to -1.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable

class Role : Serializable {
    var roleId: Long = -1

    var roleName: String? = ""
}
