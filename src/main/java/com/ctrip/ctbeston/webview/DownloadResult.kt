package com.ctrip.ctbeston.webview

import java.io.Serializable

/**
 * 下载结果
 */
class DownloadResult : Serializable {
    // 错误码：0表示成功，1表示失败
    var errorCode: Int = 0
    // 文件所在的相对路径
    var filePath: String = ""
}
