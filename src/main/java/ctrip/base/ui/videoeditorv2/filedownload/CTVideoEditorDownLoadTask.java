/*
 * Downloads one URL into a directory on a worker thread and reports the finished file path, or
 * null on failure, to a listener. run first looks for a non-empty file at the URL's final path and
 * skips the network if one is there. Otherwise downloadFile streams the response into a temporary
 * path, and run renames that file to the final path. The manager creates each task, sets its
 * listener and submits it. run removes the task from the manager's table before calling the
 * listener, so a later request for the same URL starts a fresh task.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 多端混编-文件下载任务类
 */
public class CTVideoEditorDownLoadTask implements Runnable {

    private ICTVideoEditorFileDownLoadParam mParam;
    /**
     * Read once from the param. It names the files on disk and keys this task in the manager's
     * table.
     */
    private String downLoadUrl;
    /**
     * The manager may replace this while the task is queued or running; whichever listener is set
     * at callback time receives the result.
     */
    private CTVideoEditorFileDownLoadManager.OnFileDownLoadListener mListener;

    public CTVideoEditorDownLoadTask(ICTVideoEditorFileDownLoadParam param) {
        this.mParam = param;
        this.downLoadUrl = param.fetchDownLoadUrl();
    }

    @Override
    public void run() {
        String completeFilePath = CTVideoEditorFileDownLoadUtil.getCompleteFilePath(mParam.fetchDownLoadDirPath(), downLoadUrl);
        if (!CTVideoEditorFileDownLoadUtil.isFileNotEmpty(completeFilePath)) {
            String downLoadFileTempPath = null;
            try {
                downLoadFileTempPath = downloadFile();
            } catch (Exception e) {
                e.printStackTrace();
                CTVideoEditorFileDownLoadUtil.delFile(downLoadFileTempPath);
                // Any failure during the download ends with a null path for the listener.
                completeFilePath = null;
                downLoadFileTempPath = null;
            }
            if (CTVideoEditorFileDownLoadUtil.isFileNotEmpty(downLoadFileTempPath)) {
                boolean isSuccess = false;
                if (completeFilePath != null) {
                    // The temp and final paths share a directory, so finishing is a rename. If the
                    // rename fails, the temp file is deleted and the listener gets null.
                    isSuccess = new File(downLoadFileTempPath).renameTo(new File(completeFilePath));
                }
                if (!isSuccess) {
                    CTVideoEditorFileDownLoadUtil.delFile(downLoadFileTempPath);
                    completeFilePath = null;
                }
            } else {
                completeFilePath = null;
            }
        }

        //移除下载任务
        CTVideoEditorFileDownLoadManager.getInstance().removeTask(downLoadUrl);

        //回调结果
        if (mListener != null) {
            mListener.onResult(mParam.fetchInstanceModel(), completeFilePath);
        }
    }

    /**
     * 下载文件
     */
    private String downloadFile() throws Exception {
        long startTime = System.currentTimeMillis();
        LogUtil.d("myDownLoadTask", "startTime=" + startTime);
        InputStream is = null;
        FileOutputStream fos = null;
        String fileTempPath = null;
        // This is a blocking call, made on the pool thread that runs the task.
        Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newCall(new Request.Builder().url(downLoadUrl).build()).execute();
        try {
        // A non-successful response leaves fileTempPath null and creates no file, so run reports
        // failure.
        if (response.isSuccessful()) {
            is = response.body().byteStream();
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            fileTempPath = CTVideoEditorFileDownLoadUtil.getTempFilePath(mParam.fetchDownLoadDirPath(), downLoadUrl);
            fos = new FileOutputStream(fileTempPath);
            byte[] buf = new byte[1024 * 4];
            int ch = -1;
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
            }
        }
        LogUtil.d("myDownLoadTask", "totalTime=" + (System.currentTimeMillis() - startTime));
        } finally {
        try {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        response.close();
        }

        return fileTempPath;
    }

    /**
     * 设置监听
     */
    public void setOnMusicDownLoadListener(CTVideoEditorFileDownLoadManager.OnFileDownLoadListener listener) {
        this.mListener = listener;
    }
}
