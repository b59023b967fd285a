/*
 * Serializable camera-capture options for a page, with the JS callback to answer. maxFileSize
 * defaults to 204800 and the aspect ratio to 1.0.
 */
package com.ctrip.ctbeston.webview

import java.io.Serializable

/**
 * H5组件使用摄像头时需要的数据模型
 */
class H5PhotoModel : Serializable {

    var x = 0

    var y = 0

    /**
     * 允许选择原图
     */
    var allowPickingOriginalPhoto = false

    /**
     * JS回调接口
     */
    var callback: WVJBWebViewClient.ResponseCallback? = null

    /**
     * 允许编辑拍摄的照片
     */
    var canEditViaCamera = false

    /**
     * 裁剪框长宽比
     */
    var cuttingBoxAspectRatio = 1.0

    /**
     * 图片大小上限
     */
    var maxFileSize = 200 * 1024

    var maxFileRatio = 1.0

}
