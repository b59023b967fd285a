/*
 * Serializable options for an album pick requested by a page, including the JS callback to answer.
 * maxFileSize defaults to 204800 (200 * 1024).
 */
package com.ctrip.ctbeston.webview

import java.io.Serializable

/**
 * H5组件使用相册时需要的数据模型
 */
class H5AlbumModel : Serializable {

    /**
     * 允许选择原图
     */
    var allowPickingOriginalPhoto = false

    /**
     * JS 回调函数
     */
    var callback: WVJBWebViewClient.ResponseCallback? = null

    /**
     * 允许编辑选择的照片
     */
    var canEditViaAlbum = false

    /**
     * 最大可选择的图片数
     */
    var maxSelectableCount = 1

    /**
     * 裁剪框长宽比
     */
    var cuttingBoxAspectRatio = 1.0

    /**
     * 图片大小上限
     */
    var maxFileSize = 200 * 1024

    var maxFileRatio = 1.0

    /**
     * 裁剪蒙板图片地址
     */
    var maskUrl = ""

}
