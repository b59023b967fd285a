/*
 * Handles the result of the download started by the share popup's save button. A failure shows a
 * toast. On finish, a non-empty downloadUrl goes to PosterSaver.saveImage; otherwise nothing
 * happens.
 */
package com.ctrip.ctbeston.webview

import android.app.Activity
import android.text.TextUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.foundation.filedownloader.DownloadProgressListener

class SaveImageDownloadListener(private val activity: Activity) : DownloadProgressListener {
        /**
         * Progress and tracking callbacks are ignored.
         */
        override fun onDownloadSize(size: Int, total: Int) {}

        override fun onDownLoadFail() {
            CommonUtil.showToast("图片保存失败，请稍后再试")
        }

        override fun onDownloadFinish(downloadUrl: String?) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                PosterSaver.saveImage(activity, downloadUrl, true)
            }
        }

        override fun onSetUbtData(s: String?, map: Map<String, String>?) {}
    }
