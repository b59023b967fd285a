/*
 * Callbacks that a host implements to receive page loads, history updates, photo and album
 * requests, file picks, header and home-icon changes, and generic native calls. H5WebView passes
 * this listener to MyWebViewClient.
 */
package com.ctrip.ctbeston.webview

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView

/**
 * webview的回调
 *
 */
interface WebViewListener {

    fun onAlbumSelected(h5AlbumModel: H5AlbumModel?)

    fun onHomeIconChanged(showHomeIcon: Boolean)

    fun onNativeCall(type: String, data: Any?)

    fun onFileSelected(uri: Uri)

    fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean)

    fun onHeaderVisibilityChanged(showHeader: Boolean)

    fun onPhotoTaken(h5PhotoModel: H5PhotoModel?)

    fun onPageFinished(webView: WebView?, url: String?)

    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?)

    fun shouldOverrideUrlLoading(webView: WebView?, url: String?)
}
