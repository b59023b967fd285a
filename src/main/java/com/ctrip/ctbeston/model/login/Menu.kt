/*
 * Serializable menu entry; menuList holds child entries of the same type, so menus form a tree.
 */
package com.ctrip.ctbeston.model.login

import java.io.Serializable
import java.util.ArrayList

class Menu : Serializable {
    var id: String? = ""
    var code: String? = ""
    var name: String? = ""
    var href: String? = ""
    var icon: String? = ""
    var corner: String? = ""
    var menuList: ArrayList<Menu>? = null
}
