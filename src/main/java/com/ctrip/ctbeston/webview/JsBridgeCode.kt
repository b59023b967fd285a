package com.ctrip.ctbeston.webview

import java.io.Serializable

/**
 * Result a bridge handler answers the page with, serialised as {"code":0} for success and
 * {"code":1} for failure.
 */
class JsBridgeCode : Serializable {
    var code: Int = 0
}
