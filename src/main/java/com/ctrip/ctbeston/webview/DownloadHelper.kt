/*
 * Wraps the system DownloadManager for web pages: startDownload enqueues a request, stores its id
 * in companion state and keeps one completion receiver whose id, flag and callback are overwritten
 * on each call. Progress comes from checkDownloadStatus, which a TimerTask must drive, and is
 * pushed to DownloadProgressHelper on the UI thread. DownloadStatusChecker instead polls the
 * status on the main Handler and answers the JS callback. All state lives in the companion, so
 * every instance shares it and only the latest download is tracked. installApk turns a finished
 * file URI into a path and opens the system installer through a FileProvider URI.
 */
package com.ctrip.ctbeston.webview

import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.ctrip.ctbeston.activity.login.DownloadProgressHelper
import ctrip.common.MainApplication
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import app.media2.Base64Utils
import java.io.File
import java.util.TimerTask

/**
 * 封装了DownloadManager的助手，主要给webview用
 *
 */
class DownloadHelper private constructor(private val context: Context) {
    /**
     * Polls one download's status by id. With downloadFlag 2 it keeps rescheduling itself until
     * the download ends, then reports the shared downloadResult to the callback. With any other
     * flag it only queries.
     */
    class DownloadStatusChecker(
        private val downloadId: Long,
        private val downloadFlag: Int,
        private val callback: WVJBWebViewClient.ResponseCallback?
    ) : Runnable {

        override fun run() {
            // The status stays PENDING if the cursor is empty or the read throws, so with flag 2 a
            // missing row makes the checker post itself again.
            var status = DownloadManager.STATUS_PENDING
            val query = DownloadManager.Query().setFilterById(this.downloadId)
            val cursor = downloadManager.query(query)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Marks failure in the shared result, but the status is still PENDING, so with
                // flag 2 the checker reposts instead of reporting.
                downloadResult.errorCode = 1
            } finally {
                cursor.close()
                if (this.downloadFlag == 2) {
                    when (status) {
                        // Still in progress: posts this checker again on the main thread after
                        // 10 ms.
                        DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> mainHandler.postDelayed(
                            this, 10L
                        )

                        // On success the callback receives the result as JSON encoded to Base64.
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            downloadResult.errorCode = 0
                            if (callback != null) {
                                val result = JSON.toJSONString(downloadResult)
                                callback.onResult(Base64Utils.encodeStringToBase64(result))
                            }
                        }

                        // On failure the callback receives the JSON string as it is, without
                        // Base64.
                        DownloadManager.STATUS_FAILED -> {
                            downloadResult.errorCode = 1
                            if (callback != null) {
                                callback.onResult(JSON.toJSONString(downloadResult))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查下载状态并更新下载进度，下载完成后取消任务
     * @param task TimerTask
     */
    fun checkDownloadStatus(task: TimerTask) {
        // Reads the companion downloadId, so it reports on the most recent startDownload. A query
        // failure is only logged, and the task keeps running.
        try {
            val query = DownloadManager.Query()
            downloadManager.query(query.setFilterById(downloadId))?.use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    // Cancels the timer on success but still goes on to post this tick's progress,
                    // so the final byte count reaches the progress bar.
                    task.cancel()
                }
                val bytesSoFar =
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val totalSize =
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // Runs on whichever activity is current. Both counts are read as Int; for example,
                // 512 of 2048 bytes passes (512, 2048).
                FoundationContextHolder.getCurrentActivity().runOnUiThread {
                    updateProgress(
                        bytesSoFar,
                        totalSize
                    )
                }
            }
            }
        } catch (e: Exception) {
            LogUtil.e(tag, "Check download status exception: " + e.localizedMessage)
        }
    }

    /**
     * 开始一个下载
     *
     * @param downloadUrl  URL
     * @param fileName     String
     * @param downloadFlag Int
     * @param callback     ResponseCallback
     * @param downloadPath  对下载文件的路径可选，如果为空则下载到默认路径Download
     */
    fun startDownload(
        downloadUrl: String?,
        fileName: String,
        downloadFlag: Int,
        downloadPath: String?,
        vararg callback: WVJBWebViewClient.ResponseCallback
    ) {
        // Creates the given directory if it is absent. A null path skips this and later defaults
        // to the standard Downloads directory type.
        var downloadPath = downloadPath
        if (downloadPath != null) {
            val downloadPathFile = File(downloadPath)
            if (!downloadPathFile.exists()) {
                downloadPathFile.mkdirs()
            }
        }
        downloadPath = if (downloadPath == null) Environment.DIRECTORY_DOWNLOADS else downloadPath
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        // 允许移动网络
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        // The path is used as the directory type under this app's external files directory, with
        // fileName as the sub-path.
        request.setDestinationInExternalFilesDir(FoundationContextHolder.context, downloadPath, fileName)
        // 下载中及下载完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Only the first vararg callback is used. If none is given, results are not reported.
        val responseCallback = if (callback.isNotEmpty()) callback[0] else null
        try {
            // Overwrites the shared id, so checkDownloadStatus and the receiver no longer track
            // earlier downloads.
            downloadId = downloadManager.enqueue(request)
            lastDownloadUrl = downloadUrl.toString()
            // The receiver is registered once on the application context and is not unregistered
            // here. Later calls reuse it.
            if (downloadReceiver == null) {
                downloadReceiver = DownloadReceiver(downloadId, downloadFlag, responseCallback)
                val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                // From API 33 a dynamically registered receiver must state whether it is exported,
                // so that overload is needed there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    MainApplication.mainApplication.registerReceiver(
                        downloadReceiver, filter, Context.RECEIVER_EXPORTED
                    )
                } else {
                    MainApplication.mainApplication.registerReceiver(
                        downloadReceiver, filter
                    )
                }

            }
            // Retargets the single receiver to this download, replacing the previous callback and
            // flag.
            val receiver = downloadReceiver!!
            receiver.callback = responseCallback
            receiver.downloadFlag = downloadFlag
            receiver.downloadId = downloadId
        } catch (e: Exception) {
            // If enqueueing or registration throws, errorCode is set to 1 and the callback gets
            // plain JSON.
            e.printStackTrace()
            downloadResult.errorCode = 1
            responseCallback?.onResult(JSON.toJSONString(downloadResult))
        }
    }

    companion object {
        /**
         * Shared by all instances and created by the first startDownload.
         */
        private var downloadReceiver: DownloadReceiver? = null
        /**
         * Id of the most recently enqueued download; it is 0 until one starts.
         */
        private var downloadId: Long = 0L
        private var downloadManager: DownloadManager =
            MainApplication.mainApplication
                .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        /**
         * Main-looper handler that DownloadStatusChecker uses to repost itself.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        private val statusChecker =
            DownloadStatusChecker(0, -1, null)
        private var lastDownloadUrl = ""
        /**
         * One result object reused by every path: errorCode 0 means success and 1 means failure.
         * It keeps its last value between calls.
         */
        private val downloadResult = DownloadResult().apply { errorCode = 0 }
        /**
         * Volatile so that the double-checked read in getInstance sees a fully built instance.
         */
        @Volatile
        private var instance: DownloadHelper? = null
        private val tag = DownloadHelper::class.java.simpleName


        /**
         * 更新下载进度
         *
         * @param bytesSoFar   int，当前已下载
         * @param totalSize    int，需要下载的总大小
         */
        private fun updateProgress(bytesSoFar: Int, totalSize: Int) {
            DownloadProgressHelper.setCurrentDownloadSize(bytesSoFar, totalSize)
            DownloadProgressHelper.setProgressBar(bytesSoFar, totalSize)
        }

        /**
         * 单例，初始化
         *
         * @param context Context
         * @return DownloadHelper
         */
        fun getInstance(context: Context): DownloadHelper {
            // The unlocked read avoids locking once the instance is set. The second read inside
            // the lock stops two threads from both constructing. Only the first caller's context
            // is kept.
            var mInstance = instance
            if (mInstance == null) {
                synchronized(this) {
                    mInstance = instance
                    if (mInstance == null) {
                        mInstance = DownloadHelper(context)
                        instance = mInstance
                    }
                }
            }
            return mInstance!!
        }
        /**
         * For a null or file scheme it returns the URI path. For a content URI it returns the
         * first row's DATA column. It returns null for a null URI, any other scheme, no row or a
         * missing column.
         */
        private fun getFilePathFromUri(context: Context, uri: Uri?): String? {
            var result: String? = null
            if (uri == null) {
                return result
            }
            val scheme = uri.scheme
            if (scheme == null) {
                result = uri.path
            } else if (ContentResolver.SCHEME_FILE == scheme) {
                result = uri.path
            } else if (ContentResolver.SCHEME_CONTENT == scheme) {
                val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (index > -1) {
                            result = cursor.getString(index)
                        }
                    }
                    cursor.close()
                }
            }
            return result
        }
        fun installApk(downLoadApkUri: Uri) {

            val mainApplication: Context? = MainApplication.mainApplication
            LogUtil.d(tag, "Download apk finish ,apkUri:$downLoadApkUri")
            // Returns without action when no path resolves or the file does not exist.
            val path = getFilePathFromUri(mainApplication!!, downLoadApkUri) ?: return
            val apkFile = File(path)
            if (!apkFile.exists()) {
                return
            }
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Exposes the file as a content URI under this authority, so the installer can open it
            // without a raw file path.
            val contentUri = FileProvider.getUriForFile(
               mainApplication,
                "com.ctrip.ctripbest.fileprovider",
                apkFile
            )
            // Lets the installer activity read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                contentUri,
                "application/vnd.android.package-archive"
            )
            try {
                // The NEW_TASK flag added above is needed because an application context, not an
                // activity, starts this activity.
                mainApplication.startActivity(intent) // 传入Application上下文
            } catch (e: Exception) {
                LogUtil.e(tag, "Start system install activity exception: " + e.localizedMessage)
            }
        }

    }

}
