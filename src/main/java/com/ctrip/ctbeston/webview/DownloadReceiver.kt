/*
 * Handles the download-complete broadcast for one DownloadManager download and acts on it
 * according to downloadFlag. With flag 1, a successful download updates the shared progress view
 * and hands the file Uri to DownloadHelper.installApk. With flag 2, the file is copied into the
 * public Download/TDS folder and a JSON DownloadResult is sent back to the page through the bridge
 * callback. onReceive closes the cursor before it returns, so everything needed from the row is
 * read first. The copy then runs off the main thread while goAsync keeps the broadcast open, and
 * getMimeType and copyToPublicDownloads serve only this flag 2 path.
 */
package com.ctrip.ctbeston.webview

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.alibaba.fastjson.JSON
import com.ctrip.ctbeston.activity.login.DownloadProgressHelper
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import app.media2.Base64Utils
import java.io.File

/**
 * downloadId must be non-null when a broadcast arrives, since onReceive dereferences it before
 * comparing ids.
 */
class DownloadReceiver(var downloadId: Long?, var downloadFlag: Int, var callback: WVJBWebViewClient.ResponseCallback?) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val query= DownloadManager.Query().setFilterById(downloadId!!)
        // Broadcasts for any other download id are ignored; a missing extra reads as -1.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return
        val downloadManager = context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val c = downloadManager.query(query)
        try {
            // An empty cursor returns without any callback, and the finally block still closes it.
            if (!c.moveToFirst()) return
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                //获取下载状态
                val status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                // A value of 1 updates the progress view and starts installation, 2 copies the
                // file and answers the page, and any other value does nothing.
                when(downloadFlag) {
                    1 -> {
                        // For this flag a non-successful status produces no action; uri!! throws
                        // when the manager returns no file, and the outer catch then reports
                        // through callback if one is set.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            //下载成功，提示：下载完成
                            DownloadProgressHelper.downloadProcessView?.setVersion2("下载完成")
                            DownloadProgressHelper.downloadProcessView?.setTvCancelUpdate("下载完成")
                            val uri = downloadManager.getUriForDownloadedFile(downloadId!!)
                            DownloadHelper.installApk(uri!!)
                        }
                    }
                    2 -> {
                        if (callback != null) {
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                // 获取下载的文件信息
                                val uri = downloadManager.getUriForDownloadedFile(downloadId!!)

                                // 获取文件名
                                val fileNameIndex = c.getColumnIndex(DownloadManager.COLUMN_TITLE)
                                // The download's title column becomes the file name, or download_
                                // followed by the current time in milliseconds when the column is
                                // absent. It is read before the background hand-off because the
                                // cursor is closed once onReceive returns.
                                val fileName = if (fileNameIndex >= 0) {
                                    c.getString(fileNameIndex)
                                } else {
                                    "download_${System.currentTimeMillis()}"
                                }

                                // A large file takes long to copy, so the copy runs on a
                                // background thread, the broadcast stays open until it ends, and
                                // the page gets its answer on the main thread.
                                val pageCallback = callback!!
                                // goAsync lets the copy outlive onReceive, and finish() in the
                                // finally block releases the broadcast whether or not the copy
                                // succeeds.
                                val pendingResult = goAsync()
                                ThreadUtils.runOnBackgroundThread {
                                    try {
                                        // 复制到公共Downloads目录
                                        val publicDownloadsDir = copyToPublicDownloads(context, uri, fileName)
                                        // A null result from the copy falls back to
                                        // Environment.DIRECTORY_DOWNLOADS, and errorCode stays 0
                                        // in either case.
                                        val relativePath = publicDownloadsDir ?: Environment.DIRECTORY_DOWNLOADS

                                        // 创建下载结果对象
                                        val downloadResult = DownloadResult().apply {
                                            errorCode = 0
                                            filePath = relativePath // 使用相对路径
                                        }

                                        // 转换为JSON字符串
                                        val resultStr = JSON.toJSONString(downloadResult)
                                        ThreadUtils.runOnUiThread {
                                            // The success result is Base64 encoded and delivered
                                            // to the page on the UI thread.
                                            pageCallback.onResult(Base64Utils.encodeStringToBase64(resultStr))
                                        }
                                    } finally {
                                        pendingResult.finish()
                                    }
                                }
                            } else {
                                // 创建错误结果对象
                                val downloadResult = DownloadResult().apply {
                                    errorCode = 1
                                    filePath = ""
                                }

                                // 转换为JSON字符串
                                val resultStr = JSON.toJSONString(downloadResult)
                                // A non-successful status sends the errorCode 1 JSON straight
                                // away, on the receiving thread and without Base64 encoding.
                                callback!!.onResult(resultStr)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions raised before the hand-off, such as a missing status column or a null
            // Uri, are reported as errorCode 1 for either flag when a callback is set.
            e.printStackTrace()
            if (callback != null) {
                val downloadResult = DownloadResult().apply {
                    errorCode = 1
                    filePath = ""
                }
                val resultStr = JSON.toJSONString(downloadResult)
                callback?.onResult(resultStr)
            }
        } finally {
            // Runs on every exit path, including the early returns; the background copy does not
            // touch the cursor.
            c.close()
        }
    }

    /**
     * 将下载的文件复制到公共Downloads目录
     * @param context Context
     * @param downloadedUri 下载完成的文件Uri
     * @param fileName 文件名
     * @return 公共Downloads目录下的相对路径，失败返回null
     */
    private fun copyToPublicDownloads(context: Context, downloadedUri: Uri?, fileName: String): String? {
        // With no Uri from the manager there is nothing to copy.
        if (downloadedUri == null) return null

        val mimeType = getMimeType(fileName)
        // Resolves to Download/TDS; the same string serves as the MediaStore RELATIVE_PATH and as
        // the value returned on success.
        val relativePath = Environment.DIRECTORY_DOWNLOADS + "/TDS"

        try {
            // 获取输入流
            val inputStream = context.contentResolver.openInputStream(downloadedUri)
            // A null stream from the resolver skips both branches, and the method returns null.
            inputStream?.use { input ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+ 使用 MediaStore
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                        put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                        // IS_PENDING 1 keeps the new entry hidden from other apps while bytes are
                        // written; it is reset to 0 once the copy finishes.
                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                    }

                    // If the insert yields no Uri, execution leaves the block and null is
                    // returned.
                    val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                    uri?.let { outputUri ->
                        context.contentResolver.openOutputStream(outputUri)?.use { output ->
                            input.copyTo(output)
                        }
                        contentValues.clear()
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        context.contentResolver.update(outputUri, contentValues, null, null)
                        LogUtil.d("DownloadReceiver", "File copied to public Downloads: $outputUri")
                        return relativePath
                    }
                } else {
                    // Android 9 及以下使用传统方式
                    val publicDownloadsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TDS")
                    if (!publicDownloadsDir.exists()) {
                        publicDownloadsDir.mkdirs()
                    }

                    val publicFile = File(publicDownloadsDir, fileName)
                    // Rejects names that resolve outside the TDS folder, for example ../x.apk, by
                    // comparing canonical paths with a trailing separator.
                    if (!publicFile.canonicalPath.startsWith(publicDownloadsDir.canonicalPath + File.separator)) {
                        LogUtil.e("DownloadReceiver", "Invalid file name: $fileName")
                        return null
                    }
                    // An existing file with the same name is overwritten.
                    java.io.FileOutputStream(publicFile).use { output ->
                        input.copyTo(output)
                    }

                    LogUtil.d("DownloadReceiver", "File copied to public Downloads: ${publicFile.absolutePath}")
                    return relativePath
                }
            }
        } catch (e: Exception) {
            // Copy failures are logged and become a null return, which the caller replaces with
            // the Downloads directory.
            LogUtil.e("DownloadReceiver", "Failed to copy file to public Downloads: ${e.message}")
            e.printStackTrace()
        }

        return null
    }

    /**
     * 根据文件名获取MIME类型
     * @param fileName 文件名
     * @return MIME类型
     */
    private fun getMimeType(fileName: String): String {
        // Takes the text after the last dot in lower case: Report.PDF gives pdf, while a name with
        // no dot gives an empty string and so application/octet-stream.
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return when (extension) {
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "mp4" -> "video/mp4"
            "mp3" -> "audio/mpeg"
            "zip" -> "application/zip"
            "rar" -> "application/x-rar-compressed"
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "xls" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            else -> "application/octet-stream"
        }
    }

    companion object
}
