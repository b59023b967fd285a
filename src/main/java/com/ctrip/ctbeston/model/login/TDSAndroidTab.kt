package com.ctrip.ctbeston.model.login

import java.io.Serializable

/**
 * One web tab of the home shell from the "url" list of the CtripTDSManager config: type is the
 * WebViewFragment bundle type (0 home, 1 products, 3 orders, 4 mine) and url the page it loads.
 */
class TDSAndroidTab : Serializable {
    var type: Int = 0
    var url: String? = null
}
