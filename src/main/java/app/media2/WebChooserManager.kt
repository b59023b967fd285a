/*
 * A single shared instance holds the page's pending callback between opening the picker and the
 * activity result. handleFileChooser stores an array callback and handleOpenFileChooser a
 * single-Uri callback before starting the picker. The host activity must then forward its result
 * to handleActivityResult, which answers and clears whichever callback is stored. A false return
 * from either handler means no picker was started. initWebView drops any pending callbacks.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * File inputs of web pages that ask for files other than images: the system document picker opens
 * (request code 292) and the chosen files go back to the page. Image inputs are left to the
 * container's own album and camera flow.
 */
class WebChooserManager private constructor() {
    private var appContext: Context? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var uploadMessage: ValueCallback<Uri>? = null

    companion object {
        const val REQUEST_CODE_FILE_CHOOSER = 292
        private val instance = WebChooserManager()

        @JvmStatic
        fun getInstance(): WebChooserManager = instance
    }

    fun initWebView(webView: WebView?, context: Context) {
        appContext = context.applicationContext
        // Reinitialising drops an earlier page's callbacks without answering them.
        filePathCallback = null
        uploadMessage = null
    }

    private fun isImageOnly(acceptTypes: Array<String>?): Boolean {
        val types = acceptTypes?.filter { it.isNotBlank() } ?: emptyList()
        return types.isEmpty() || types.all { it.startsWith("image/") }
    }

    private fun openDocumentPicker(activity: Activity?, acceptType: String, multiple: Boolean): Boolean {
        activity ?: return false
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        val types = acceptType.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        intent.type = if (types.size == 1) types[0] else "*/*"
        if (types.size > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER)
        return true
    }

    fun handleFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, activity: Activity?,
                          params: WebChromeClient.FileChooserParams?): Boolean {
        val acceptTypes = params?.acceptTypes
        // Returning false before storing the callback leaves the request to the caller's own flow.
        if (callback == null || isImageOnly(acceptTypes)) {
            return false
        }
        filePathCallback = callback
        // A null params gives a single-file pick.
        val multiple = params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
        // Blank entries are dropped before joining, so the picker gets the same types that
        // isImageOnly checked.
        return openDocumentPicker(activity, acceptTypes?.filter { it.isNotBlank() }?.joinToString(",") ?: "*/*", multiple)
    }

    fun handleOpenFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, activity: Activity?): Boolean {
        // A null accept type counts as image-only, so this path opens the picker only for an
        // explicit non-image type.
        if (uploadMsg == null || isImageOnly(acceptType?.split(",")?.toTypedArray())) {
            return false
        }
        uploadMessage = uploadMsg
        return openDocumentPicker(activity, acceptType ?: "*/*", false)
    }

    /** Answers the waiting page with the picked files, or with none when the picker was cancelled. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return false
        }
        val uris = ArrayList<Uri>()
        if (resultCode == Activity.RESULT_OK && data != null) {
            val clip = data.clipData
            // A multi-select result carries its files in clipData; otherwise the single file is
            // read from data.
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    uris.add(clip.getItemAt(i).uri)
                }
            } else {
                data.data?.let { uris.add(it) }
            }
        }
        filePathCallback?.onReceiveValue(uris.toTypedArray())
        // The single-Uri callback receives only the first file, or null when nothing was picked.
        uploadMessage?.onReceiveValue(uris.firstOrNull())
        // Clearing both keeps a later result with the same request code from reaching a page that
        // was already answered.
        filePathCallback = null
        uploadMessage = null
        return true
    }
}
