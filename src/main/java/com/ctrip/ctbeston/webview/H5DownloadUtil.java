/*
 * Helpers that let web content save an image to the device. A CommonDialog is shown whose positive
 * button starts a storage-permission request. If the permission is granted, downloadFile queues
 * the URL with the system DownloadManager. Failures on the download path show a toast.
 */
package com.ctrip.ctbeston.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.ctrip.ctbeston.view.CommonDialog;

import ctrip.foundation.util.LogUtil;

public class H5DownloadUtil {
    static void downloadFile(String url, Context context) {
        try {
            // Builds the target file name from the URL alone, since no content-disposition or MIME
            // type is passed.
            String fileName = URLUtil.guessFileName(url, null, null);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // A missing DownloadManager service and any exception below lead to the same toast, so
            // the user gets the same message either way.
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            } else {
                Toast.makeText(context, "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the positive action is set; the negative button just dismisses. A failure while showing
     * the dialog is logged rather than thrown to the web caller.
     */
    public static void showSaveImageDialog(String imageUrl, FragmentManager manager,
                                           Context context) {
        try {
            CommonDialog commonDialog = new CommonDialog();
            commonDialog.setPositiveButton(new SaveImageClickListener(imageUrl, context));
            commonDialog.show(manager, "show");
        } catch (Throwable e) {
            LogUtil.e("H5DialogUtil", "showSaveImageDialog exception", e);
        }
    }
}
