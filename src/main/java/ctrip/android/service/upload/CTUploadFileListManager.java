/*
 * Queues file uploads on a single background worker and tracks which paths are in flight, so the
 * same path is not queued twice. addUploadTask registers an UploadTaskRunnable keyed by path and
 * submits it. When the upload reports a result, the task removes its key, deletes the file unless
 * the result is FAIL, and passes the result to the latest callback set for that path.
 */
package ctrip.android.service.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class CTUploadFileListManager {
    /**
     * Core size 0 and maximum 1 with an unbounded queue mean a single worker thread, created on
     * demand and ended after 2 seconds idle. Tasks run one at a time in submission order.
     */
    private static final ExecutorService mExecutorService = new ThreadPoolExecutor(0, 1, 2, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "CTUploadFileListManager");
        }
    });
    private static CTUploadFileListManager mInstance = null;
    /**
     * Maps a file path to its pending task. An entry lives from addUploadTask until the upload
     * callback removes it.
     */
    private static Map<String, UploadTaskRunnable> mUploadTasks = new ConcurrentHashMap<>();
    private static final Object lockObject = new Object();

    class UploadTaskRunnable implements Runnable {
        /**
         * volatile because the adding thread may replace the callback while another thread reads
         * it.
         */
        private volatile CTUploadFileImageCallback mOnUploadTaskCallback;
        private String mFilePath;
        private CTUploadFileImageModel mUploadFileImageModel;

        public UploadTaskRunnable(String filePath, CTUploadFileImageModel uploadFileImageModel) {
            this.mFilePath = filePath;
            this.mUploadFileImageModel = uploadFileImageModel;
        }

        @Override
        public void run() {
            // A file that cannot be read gives null bytes, which are still passed to uploadFile.
            CTUploadFileManager.getInstance().uploadFile(CTCurrentWindowImageUtil.fileToByte(this.mFilePath), "image/jpeg", this.mUploadFileImageModel, new CTUploadFileImageCallback() {
                @Override
                public void onResult(CTUploadFileImageCallback.ResultStatus resultStatus, JSONObject jsonObject) {
                    // The key is removed before the file is handled, so adding the same path again
                    // from here on queues a fresh task.
                    CTUploadFileListManager.this.removeTask(UploadTaskRunnable.this.mFilePath);
                    // Any result other than FAIL counts as done, and the file is deleted. On FAIL
                    // the file stays for the next start check.
                    if (resultStatus != CTUploadFileImageCallback.ResultStatus.FAIL) {
                        try {
                            new File(UploadTaskRunnable.this.mFilePath).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (UploadTaskRunnable.this.mOnUploadTaskCallback != null) {
                        UploadTaskRunnable.this.mOnUploadTaskCallback.onResult(resultStatus, jsonObject);
                    }
                }
            });
        }

        public void setOnUploadTaskCallback(CTUploadFileImageCallback callback) {
            this.mOnUploadTaskCallback = callback;
        }
    }

    CTUploadFileListManager() {
    }

    /**
     * Creates one shared instance on first use; the class lock serializes that first creation.
     */
    static CTUploadFileListManager getInstance() {
        if (mInstance == null) {
            synchronized (CTUploadFileListManager.class) {
                if (mInstance == null) {
                    mInstance = new CTUploadFileListManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null or empty paths are ignored. For a path already in flight no new task is queued, but its
     * callback is replaced by this one, even a null one, so the earlier caller stops getting the
     * result.
     */
    void addUploadTask(String filePath, CTUploadFileImageModel model, CTUploadFileImageCallback callback) {
        synchronized (lockObject) {
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    UploadTaskRunnable uploadTaskRunnable = mUploadTasks.get(filePath);
                    if (uploadTaskRunnable == null) {
                        uploadTaskRunnable = new UploadTaskRunnable(filePath, model);
                        uploadTaskRunnable.setOnUploadTaskCallback(callback);
                        mUploadTasks.put(filePath, uploadTaskRunnable);
                        mExecutorService.submit(uploadTaskRunnable);
                    }
                    // Runs for both new and existing tasks, so the most recent caller's callback
                    // wins.
                    uploadTaskRunnable.setOnUploadTaskCallback(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void removeTask(String filePath) {
        synchronized (lockObject) {
            mUploadTasks.remove(filePath);
        }
    }
}
