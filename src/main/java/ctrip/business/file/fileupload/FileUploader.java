/*
 * Uploads a list of files and reports the combined result once. upload creates one task per file,
 * and each task's listener checks whether every task has finished. The first listener that sees
 * all tasks finished wins a compare-and-set, builds the result model, logs the batch and posts the
 * callback to the UI thread. The executor is static and has one thread, so task runs from every
 * call queue up in submission order.
 */
package ctrip.business.file.fileupload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ctrip.business.file.fileupload.model.CTFileUploadParams;
import ctrip.business.file.fileupload.model.CTFileUploadResultModel;
import ctrip.business.file.fileupload.model.FileModel;
import ctrip.business.file.fileupload.model.ResultFileModel;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多文件上传管理器。
 *
 * <p>持有一个单线程线程池与若干 {@link FileUploadTask}，待全部完成后
 * 汇总结果 model 并在主线程回调给调用方。
 */
public class FileUploader {

    /**
     * Core size 0 and maximum 1 with an unbounded queue: there is at most one worker thread, which
     * exits after 3 seconds idle, and further tasks wait in the queue.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            0, 1, 3L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "FileUpload");
                }
            });

    /**
     * 上传一组文件，全部完成后通过 {@code callback} 回调结果。
     *
     * @param params   上传参数（含文件列表与扩展字段）
     * @param callback 全部上传完成的回调
     */
    public static void upload(CTFileUploadParams params, final FileUploadCallback callback) {
        // The call is logged before any checks, so even null params or a null callback produce a
        // call metric.
        FileUploadLog.logUploadCall(params);
        // Without a callback nothing is uploaded.
        if (callback == null) {
            return;
        }
        if (params == null || params.files == null || params.files.size() == 0) {
            // Empty input completes at once on the caller's thread with an empty model, not on the
            // UI thread.
            callback.onComplete(new CTFileUploadResultModel());
            return;
        }
        final List<FileUploadTask> tasks = new ArrayList<>();
        // Stops two tasks that finish close together from both seeing all tasks finished and
        // reporting twice.
        final AtomicBoolean completed = new AtomicBoolean(false);
        for (FileModel file : params.files) {
            FileUploadTask task = new FileUploadTask(file, params.ext, new FileUploadTask.UploadDoneListener() {
                @Override
                public void onDone() {
                    // allUploaded is checked first. With two files, the first onDone sees one
                    // unfinished task and returns; the second sees both finished and takes the
                    // flag.
                    if (allUploaded(tasks) && completed.compareAndSet(false, true)) {
                        final CTFileUploadResultModel result = toResultModel(tasks);
                        // toResultModel runs first because it fills task.result, which the batch
                        // log reads.
                        FileUploadLog.logUploadResults(tasks);
                        // 上传结果在主线程回调
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(result);
                            }
                        });
                    }
                }
            });
            tasks.add(task);
        }
        // Every task is in the list before any starts, so no listener sees a partial list.
        for (FileUploadTask task : tasks) {
            executor.submit(task);
        }
    }

    /**
     * 将 tasks 转换为 result
     */
    static CTFileUploadResultModel toResultModel(List<FileUploadTask> tasks) {
        CTFileUploadResultModel resultModel = new CTFileUploadResultModel();
        List<ResultFileModel> files = new ArrayList<>();
        for (FileUploadTask task : tasks) {
            ResultFileModel resultFile = new ResultFileModel();
            resultFile.filePath = task.getFile().filePath;
            resultFile.uploadedFileName = task.getFileName();
            resultFile.uploadedURL = task.getFileUrl();
            // success is 1 exactly when a URL came back. For example, an empty-file task gives 0
            // with a null URL and name.
            resultFile.success = TextUtils.isEmpty(task.getFileUrl()) ? 0 : 1;
            files.add(resultFile);
            // The model is kept on the task so that FileUploadLog.logUploadResults can log it.
            task.result = resultFile;
        }
        resultModel.files = files;
        return resultModel;
    }

    /**
     * 是否全部任务已完成
     */
    static boolean allUploaded(List<FileUploadTask> tasks) {
        // An empty list returns true, though upload never passes one.
        for (FileUploadTask task : tasks) {
            if (!task.isFinished()) {
                return false;
            }
        }
        return true;
    }
}
