package com.ctrip.ctbeston.model.login

import java.io.Serializable

/**
 * The links of the home shell's tabs, for the vendor and the channel variant.
 */
class TDSAndroidTab : Serializable {
    var home: String? = null
    var searchProduct: String? = null
    var orderSummary: String? = null
    var my: String? = null
    var channelHome: String? = null
    var channelMy: String? = null
}
