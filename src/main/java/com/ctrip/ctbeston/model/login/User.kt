package com.ctrip.ctbeston.model.login

import java.io.Serializable

/**
 * The signed-in vendor user: who they are (account, name, party) and what the extended
 * user info adds (roles, permissions, position).
 */
class User : Serializable {
    var account: String? = ""
    var name: String? = ""
    var buid: String? = ""
    var partyId: String? = ""
    var partyType: String? = ""
    var identifyCardNo: String? = null
    var active: String? = null
    var positionName: String? = null
    var oldUserId: String? = null
    var admin: Boolean? = null
    var roleList: ArrayList<Role>? = null
    var permissionList: ArrayList<Permission>? = null
}
