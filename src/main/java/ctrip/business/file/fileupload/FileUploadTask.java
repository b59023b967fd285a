/*
 * Uploads one file on a worker thread. run reads the whole file into memory and records its size.
 * It then either fails at once when nothing was read, or hands the bytes to NepheleClient.upload.
 * Both paths end in notifyFinished, which puts the uploaded URL and name into extras, logs the
 * single-file metric, sets finished and then calls the listener. The finished flag keeps later
 * calls from logging or notifying again. The batch logger reads the same extras map after all
 * tasks finish.
 */
package ctrip.business.file.fileupload;

import android.text.TextUtils;

import ctrip.business.file.fileupload.model.FileModel;
import ctrip.business.file.fileupload.model.ResultFileModel;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 单文件上传任务。
 *
 * <p>实现 {@link Runnable}：在线程池中读取文件字节，校验文件非空后调用
 * {@link NepheleClient#upload} 完成上传；完成后回调 {@link UploadDoneListener}。
 */
class FileUploadTask implements Runnable {
    /**
     * 单个文件上传完成的监听
     */
    interface UploadDoneListener {
        /**
         * 上传结束时回调
         */
        void onDone();
    }

    /**
     * Holds the log parameters for this file. It is the map passed to the single-file metric and
     * later merged into the batch log.
     */
    private final Map<String, Object> extras = new HashMap<>();

    private final FileModel file;
    private final Map<String, String> ext;
    private final UploadDoneListener listener;
    /**
     * 上传结果 model
     */
    public ResultFileModel result;
    /**
     * Volatile so that a value set on one task's thread is seen by another task's listener when it
     * checks allUploaded.
     */
    private volatile boolean finished;
    private String fileUrl;
    private String fileName;

    /**
     * @param file     待上传的文件模型
     * @param ext      上传时附加的扩展字段
     * @param listener 上传完成回调
     */
    public FileUploadTask(FileModel file, Map<String, String> ext, UploadDoneListener listener) {
        this.file = file;
        this.ext = ext;
        this.listener = listener;
        // file must be non-null. The ext entries are added after filePath, so an ext key named
        // filePath replaces it.
        extras.put("filePath", file.filePath);
        if (ext != null) {
            extras.putAll(ext);
        }
    }

    /**
     * 读取本地文件内容到字节数组
     */
    private static byte[] readFileBytes(String path) throws Exception {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(path);
            int len = fin.available();
            byte[] buffer = new byte[len];
            fin.read(buffer);
            // An empty file is turned into an exception, so run reports it as a read failure with
            // the exception text as the detail.
            if (buffer.length == 0) {
                throw new RuntimeException("file length = 0");
            }
            return buffer;
        } finally {
            // Errors on close are only printed; the bytes already read are still returned.
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知上传完成，并记录单文件上传日志
     */
    private void notifyFinished(Map<String, Object> extras) {
        // finished is set before listener.onDone, so allUploaded already counts this task when the
        // listener checks it.
        if (!finished) {
            extras.put("uploadedURL", fileUrl);
            extras.put("uploadedFileName", fileName);
            // Success means a non-empty URL, the same rule toResultModel uses for the result's
            // success flag.
            FileUploadLog.logSingleUpload(!TextUtils.isEmpty(fileUrl), extras);
            finished = true;
            listener.onDone();
        }
    }

    /**
     * 此次上传用于日志上报的参数
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * 模型
     */
    public FileModel getFile() {
        return file;
    }

    /**
     * 上传到云上的文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 上传后的文件链接
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * 是否完成
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        byte[] data = null;
        String messageDetail = null;
        try {
            data = readFileBytes(file.filePath);
        } catch (Exception e) {
            messageDetail = e.toString();
        }
        // The size is recorded as 0 when the read failed.
        extras.put("fileSize", data != null ? data.length : 0);
        if (data == null || data.length <= 0) {
            // Read failures use -1001 for both codes, with the exception text from readFileBytes
            // as the detail.
            extras.putAll(FileUploadLog.failReasonMap(-1001, -1001, messageDetail));
            notifyFinished(extras);
        } else {
            NepheleClient.upload(data, file, new NepheleClient.UploadResultCallback() {
                @Override
                public void onUploadResult(String url, String fileName, Map<String, Object> failReason) {
                    // These fields are set before notifyFinished, so the logged extras and the
                    // later toResultModel see them. On failure NepheleClient passes null for both.
                    FileUploadTask.this.fileUrl = url;
                    FileUploadTask.this.fileName = fileName;
                    // The map from NepheleClient holds the request URL, the headers and the
                    // failReason JSON even on success.
                    FileUploadTask.this.extras.putAll(failReason == null ? new HashMap<String, Object>() : failReason);
                    FileUploadTask.this.notifyFinished(FileUploadTask.this.extras);
                }
            });
        }
    }
}
