/*
 * Serializable page descriptor holding a URL, header visibility and title.
 */
package com.ctrip.ctbeston.webview

import java.io.Serializable

/**
 * H5组件结构体
 */
class H5Model : Serializable {

    var url: String? = ""

    // 隐藏导航条
    var hideNavigator: Boolean? = false

    // 导航条标题
    var title: String? = ""

}
