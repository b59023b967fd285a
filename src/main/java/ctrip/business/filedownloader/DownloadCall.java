/*
 * Runs one file download from start to finish on a worker thread. execute() first checks saved
 * records and the MD5 of any existing file. It then restores per-range progress, finds the remote
 * size and preallocates a ".temp" file. Next it splits the file into byte ranges, each handled by
 * a DownloadTask on the downloader's executor. The tasks send data, completion and error messages
 * through one bounded queue, and receiveData() is the only consumer: it writes each chunk at its
 * offset, saves a CallSnapshot to the record provider and reports progress. When every task has
 * reported completion, the temp file is MD5-checked and renamed to the final path, while cancel()
 * only changes the volatile state that execute and the receive loop poll.
 */
package ctrip.business.filedownloader;

import androidx.annotation.NonNull;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.UBTMonitorUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 与【每个】任务对应的Call，负责根据配置进行文件下载，即创建收集下载任务，生成下载文件，直到下载成功或失败
 */
final class DownloadCall implements Comparable<DownloadCall>, Cloneable {
    /**
     * Overall time limit in milliseconds (420000 ms, seven minutes), counted from startTime;
     * receiveData checks it after every poll and throws a timeout DownloadException even if data
     * is still arriving.
     */
    private static final long KEEP_ALIVE_TIME = 420000;
    /**
     * Message 队列容量
     */
    private static final int MESSAGE_BLOCKING_QUEUE = 100;
    /**
     * 请求任务对应的 Http 请求体
     */
    private final HttpRequest httpRequest;
    /**
     * 由 DownloadCallback 包装的 DownloadDelivery
     */
    private DownloadDelivery callback;
    /**
     * 当前调用 DefaultDownloadCall 的下载模块
     */
    private FileDownloader downloader;
    private final DefaultDownloadConfig config;
    /**
     * 以线程id-DownloadTask为key-value的映射表
     */
    private final Map<String, DownloadTask> tasks;
    /**
     * Shared by every DownloadTask this call creates; the tasks produce messages and receiveData
     * is the only consumer. Capacity is MESSAGE_BLOCKING_QUEUE.
     */
    private final BlockingQueue<Message> messageQueue;
    /**
     * <p>下载任务的状态
     * <p>1:表示当前这个任务正在下载
     * <p>0:表示当前这个任务准备开始下载
     * <p>5:表示该任务被取消
     * <p>4:已经完成下载
     */
    private volatile int state;
    /**
     * 记录下载开始的时间
     */
    private long startTime;
    /**
     * 文件的远端大小
     */
    private long remoteSize;

    /**
     * 上一次存储下载记录的时间戳
     */
    private long lastProgressTime;
    /**
     * 上一次存储下载记录时的已下载大小
     */
    private long lastDownloadSize;


    /**
     * Starts in state 0 with remoteSize from the config, which may be -1 for unknown. The user
     * callback is wrapped in a CallbackDispatcher so setCallback can replace it later. No tasks
     * are created here; execute builds them.
     */
    DownloadCall(FileDownloader downloader, DefaultDownloadConfig config) {
        this.config = config;
        this.remoteSize = config.getRemoteSize();
        this.callback = new CallbackDispatcher(config.getCallback());
        this.downloader = downloader;
        this.httpRequest = new HttpRequest.Builder()
                .setUrl(config.getUrl())
                .build();
        this.messageQueue = new LinkedBlockingQueue<>(MESSAGE_BLOCKING_QUEUE);
        this.tasks = new java.util.HashMap<>();
        this.state = 0;
    }

    /**
     * Creates tasks only when restoreFromRecord left the map empty, then submits every task, new
     * or restored, to the downloader's executor. The size is split evenly and the last task takes
     * the remainder: for 10 bytes and 3 threads, blockSize is 3, giving ranges 0-2, 3-5 and 6-9.
     */
    private void startDownloadTasks() {
        LogUtil.d("DefaultDownloadCall", "start create download task");
        if (tasks.isEmpty()) {
            final int threadNumber = getThreadCount(this);
            LogUtil.d("DefaultDownloadCall", "concurrent thread number: %d" + threadNumber);
            final long blockSize = remoteSize / threadNumber;
            for (int i = 0; i < threadNumber; ++i) {
                final String id = String.valueOf(i);
                final DownloadTask task = new DownloadTask(this, 0L, id, messageQueue);
                final long start = i * blockSize;
                final long end = (i == threadNumber - 1) ? remoteSize : (start + blockSize);
                LogUtil.d("DefaultDownloadCall", "task[" + task.getId() + "] range: " + start + "-" + (end - 1));
                // A range is set only when the size is known; at -1, getThreadCount yields a
                // single task.
                if (remoteSize != -1L) {
                    task.setRange(start, end - 1);
                }
                tasks.put(id, task);
            }
        }

        // Tasks are submitted only after the map is fully built, so any id in a later message
        // resolves through tasks.get in receiveData.
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            downloader.getExecutor().execute(entry.getValue());
        }
        LogUtil.d("DefaultDownloadCall", "create download task success");
    }

    /**
     * Builds a CallSnapshot from this call and its target path. The record provider stores it
     * under the call's key, and restoreFromRecord reads back its size and per-range starts, ends
     * and local sizes.
     */
    private CallSnapshot createSnapshot() {
        return new CallSnapshot(this, config.getFilePath());
    }

    /**
     * An existing temp file is kept only if its length already equals remoteSize, which preserves
     * bytes written for resumed ranges. Otherwise it is recreated at remoteSize bytes and the
     * creation time is logged. A missing file reports length 0, so it always takes the create
     * branch.
     */
    private void createTempFile(File file) throws LocalFileException {
        LogUtil.d("DefaultDownloadCall", "start create temp file");
        if (!file.exists() || file.length() != remoteSize) {
            LogUtil.d("DefaultDownloadCall", String.format("temp file length:%s, remote size:%s", file.length(), remoteSize));
            final long startTime = System.currentTimeMillis();
            FileUtils.createFixedLengthFile(file, remoteSize);

            boolean wifiOnly = config.isWifiOnly();
            long createFileTime = System.currentTimeMillis() - startTime;

            Map<String, Object> map = Utils.getActionLogExtraMap(wifiOnly, config.getUrl());
            // Milliseconds turned into seconds as text, e.g. 1500 ms becomes "1.5".
            map.put("createFileTime", createFileTime / 1000.0 + "");
            UBTLogUtil.logDevTrace("c_new_download_create_temp_file_success", map);
        }
        LogUtil.d("DefaultDownloadCall", "create temp file success");
    }

    /**
     * Logs the reason and hands the call back to the downloader through finishCall. Used on the
     * cancel and interrupt paths and at the end of deliverSuccess and deliverError.
     */
    private void finish(String reason) {
        LogUtil.d("DefaultDownloadCall", "call has finished: " + reason);
        Map<String, Object> map = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
        map.put("reason", reason);
        UBTLogUtil.logDevTrace("o_file_download_finish_dev", map);
        downloader.finishCall(this);
    }

    /**
     * One thread when the size is unknown (-1), because ranges cannot be computed without it;
     * otherwise the configured count.
     */
    private int getThreadCount(DownloadCall call) {
        if (call.getRemoteSize() == -1L) {
            return 1;
        } else {
            return config.getConcurrentThread();
        }
    }

    /**
     * Reads each task's isFailed flag, which receiveData sets through markFailed when that task
     * reports completion. Returns true only once every task has reported, and also for an empty
     * map.
     */
    private boolean allTasksComplete() {
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            if (!entry.getValue().isFailed()) {
                LogUtil.d("DefaultDownloadCall", entry.getKey() + " not complete.");
                return false;
            }
        }
        return true;
    }

    /**
     * Progress goes out only while state is 1, so updates stop once the call is canceled or a
     * result has been delivered.
     */
    private void notifyProgress(long downloadSize, long remoteSize) {
        if (state == 1 && callback != null) {
            callback.onProgress(downloadSize, remoteSize);
        }
    }

    /**
     * Consumes the queue on the calling thread until one of three things happens: every task
     * reports completion (returns true), the state leaves 1 (saves a snapshot, cancels all tasks,
     * returns false), or an error is thrown. Task errors are rethrown and temp-file IO failures
     * become LocalFileException code 5. Interruption calls finish before rethrowing, and the file
     * is closed on every exit.
     */
    private boolean receiveData(File tempFile) throws DownloadException, InterruptedException {
        RandomAccessFile raf = null;
        try {
            long beginTime = System.currentTimeMillis();
            long lastWrittenSize;
            lastWrittenSize = 0;
            raf = new RandomAccessFile(tempFile, "rw");
            while (state == 1) {
                // A one-second poll means cancellation and the time limit are rechecked even when
                // no message arrives.
                Message message = messageQueue.poll(1, TimeUnit.SECONDS);
                // startTime is set by execute just before this method runs, so size lookup and
                // file creation do not count toward the limit.
                if (System.currentTimeMillis() - startTime > KEEP_ALIVE_TIME) {
                    throw new DownloadException(1, "download time out");
                }

                if (message == null) {
                    continue;
                }

                // The state may have changed during the wait; the dequeued message is then dropped
                // and the loop exits to the save-and-cancel path below.
                if (state != 1) {
                    break;
                }

                switch (message.getType()) {
                    // 某个任务下载完成
                    case 1: {
                        String id = message.getTaskId();

                        // Progress is saved on every task completion, without the time and size
                        // throttle used for data messages.
                        downloader.getRecordProvider().saveCall(createSnapshot());
                        // markFailed sets the flag that allTasksComplete reads to decide whether
                        // the whole file is done.
                        tasks.get(id).markFailed();
                        LogUtil.d("DefaultDownloadCall",
                                tasks.get(id).getTaskName() + "%s download success, download size: " + tasks.get(id).getWrittenSize());
                        if (allTasksComplete()) {
                            LogUtil.d("DefaultDownloadCall", "download file complete, during time: " + (System.currentTimeMillis() - beginTime));
                            return true;
                        }
                    }
                    break;
                    // 收到下载数据，写入临时文件
                    case 0: {
                        DownloadDataMessage msg = (DownloadDataMessage) message;
                        // Chunks from different tasks arrive interleaved, so each write seeks to
                        // the chunk's absolute offset instead of appending.
                        raf.seek(msg.getStart());
                        raf.write(msg.getData(), 0, msg.getLength());
                        tasks.get(msg.getTaskId()).addWrittenSize(msg.getLength());
                        LogUtil.d("DefaultDownloadCall", msg.toString());
                        // The total is summed over every task's written size, giving progress for
                        // the whole file rather than for one range.
                        long writtenSize = 0;
                        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
                            writtenSize += entry.getValue().getWrittenSize();
                        }

                        long downloadLength = writtenSize;

                        long currentTimeMillis = System.currentTimeMillis();
                        // Throttle: save and report when at least 1000 ms have passed or at least
                        // 1 MiB (1048576 bytes) more has been written since the last save, and
                        // only if the total changed. E.g. last save at 2 MiB and now 2.5 MiB after
                        // 400 ms: neither condition holds, so nothing is saved.
                        if ((currentTimeMillis - lastProgressTime >= 1000 || downloadLength - lastDownloadSize >= 1048576) && (downloadLength != lastDownloadSize)) {
                            LogUtil.d("DefaultDownloadCall", String.format("prepare record call, downloadSize: %s, total: %s", downloadLength, this.remoteSize));
                            downloader.getRecordProvider().saveCall(createSnapshot());
                            lastDownloadSize = downloadLength;
                            lastProgressTime = currentTimeMillis;
                            notifyProgress(downloadLength, remoteSize);
                        }
                        // Ensures a final report at the full size even if the throttle skipped it;
                        // this can repeat the report just sent.
                        if (downloadLength == remoteSize) {
                            notifyProgress(downloadLength, remoteSize);
                        }
                        // Returns the message to the pool only after its bytes have been written
                        // and counted.
                        MessagePool.recycle((DownloadDataMessage) message);
                        lastWrittenSize = downloadLength;
                    }
                    break;
                    // 下载任务出错
                    case 3: {
                        UBTLogUtil.logDevTrace("c_new_download_downloading_exception", Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl()));
                        // The task's error leaves the loop directly; the finally block still
                        // closes the file.
                        throw ((ErrorMessage) message).getError();
                    }
                    default: {
                        // Only types 0, 1 and 3 are expected on this queue.
                        throw new IllegalStateException("unknown message type");
                    }
                }
            }

            // Reached when the state leaves 1, e.g. after cancel() sets 5. Progress is saved so a
            // later call can resume, and then every task is told to stop.
            LogUtil.d("DefaultDownloadCall", String.format("prepare record call, downloadSize: %s, total: %s", lastWrittenSize, this.remoteSize));
            downloader.getRecordProvider().saveCall(createSnapshot());
            LogUtil.d("DefaultDownloadCall", downloader.getRecordProvider().getCallByKey(config.getKey()).toString());
            for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
                entry.getValue().cancel();
            }
            return false;
        } catch (IOException e) {
            // Seek and write failures surface as LocalFileException code 5 carrying the IO
            // message.
            throw new LocalFileException(5, String.format("write data to file error: %s", e.getMessage()));
        } catch (InterruptedException ie) {
            // Interruption ends the call through finish here and then propagates, so execute can
            // mark the call canceled and restore the thread's interrupt flag.
            finish("canceled during receive download data");
            throw ie;
        } finally {
            FileUtils.close(raf);
        }
    }

    /**
     * Rebuilds tasks from a saved snapshot only if resume is enabled, a record exists for the key
     * with a non-negative size, and its range count equals the configured thread count. Otherwise
     * tasks stay empty and startDownloadTasks splits the file afresh. remoteSize is taken from the
     * snapshot before the count check, so a record with a different count still supplies the size.
     */
    private void restoreFromRecord() {
        final CallSnapshot snapshot = downloader.getRecordProvider().getCallByKey(config.getKey());
        if (!config.isResumeEnable() || snapshot == null || snapshot.getRemoteSize() < 0) {
            return;
        }
        remoteSize = snapshot.getRemoteSize();
        final long[] mRangeLocals = snapshot.getRangeLocals();
        final int length = mRangeLocals.length;
        if (length != config.getConcurrentThread()) {
            return;
        }

        final long[] mRangeStarts = snapshot.getRangeStarts();
        final long[] mRangeEnds = snapshot.getRangeEnds();
        // Arrays of unequal length, or empty arrays, mean the record cannot be used, so tasks stay
        // empty.
        if (length != mRangeStarts.length || length != mRangeEnds.length || length == 0) {
            LogUtil.d("DefaultDownloadCall", "call snapshot decode from record error");
            return;
        }

        // Saved local progress counts only if the temp file still exists; without it every range
        // restarts from zero.
        final boolean exist = (new File(config.getFilePath() + ".temp")).exists();
        for (int i = 0; i < length; ++i) {
            final String id = String.valueOf(i);
            long localSize = exist ? mRangeLocals[i] : 0;
            long start = mRangeStarts[i], end = mRangeEnds[i];
            // A saved local size larger than its range is reset: range 0-99 holds 100 bytes, so a
            // stored 150 becomes 0.
            if (localSize > end - start + 1) {
                localSize = 0;
            }
            DownloadTask task = new DownloadTask(this, localSize, id, messageQueue);
            task.setRange(start, end);
            tasks.put(id, task);
            LogUtil.d("DefaultDownloadCall", task.toString());
        }
    }

    /**
     * 将用户回调设置给 DownloadDelivery
     *
     * @param callback 用户回调
     */
    void setCallback(DownloadCallback callback) {
        this.callback.setCallback(callback);
    }

    /**
     * Produces a fresh call in state 0 with a config rebuilt through its Builder, sharing the
     * downloader and the same callback dispatcher. Tasks, queue contents and progress are not
     * carried over.
     */
    @Override
    protected DownloadCall clone() {
        final DefaultDownloadConfig config = new DefaultDownloadConfig.Builder(this.config).build();
        final DownloadCall call = new DownloadCall(this.downloader, config);
        call.callback = this.callback;
        return call;
    }

    /**
     * Orders by the priority number through subtraction: the result is negative when this call's
     * number is lower.
     */
    @Override
    public int compareTo(@NonNull DownloadCall call) {
        return getConfig().getPriority() - call.getConfig().getPriority();
    }

    /**
     * 取消任务，只是将任务状态置为取消，不会改变任务执行的线程
     */
    void cancel() {
        // execute checks this before starting and again after the size lookup, and the receive
        // loop notices it within about one second. The deliver methods then skip the user
        // callback.
        state = 5;
    }

    /**
     * 下载操作
     *
     * @throws DownloadException 预设异常
     */
    void execute() throws DownloadException {
        // Must run off the main thread because it blocks on network requests, file writes and the
        // message queue.
        Precondition.assertNotMainThread();
        if (isCanceled()) {
            finish("canceled before execute");
            return;
        }
        // A synchronized check-and-set lets only one execute move a call from 0 to 1; a second
        // run, or a run after delivery or cancel, throws. clone() gives a new call in state 0 for
        // re-running.
        synchronized (this) {
            if (state == 0)
                state = 1;
            else {
                throw new IllegalStateException("Already Executed");
            }
        }
        try {
            // Clears leftovers so each run starts with an empty queue, and rebuilds tasks from the
            // record or from scratch.
            messageQueue.clear();
            tasks.clear();
            File finalFile = new File(config.getFilePath());
            String tempPath = config.getFilePath() + ".temp";
            File tempFile = new File(tempPath);

            // Loads saved records of this call's type. The last record matching this call's URL or
            // key is taken out of the list, and the others go to the file type policy before
            // downloading.
            List<CallSnapshot> list = downloader.getRecordProvider().getCallByType(config.getType());

            if (!Utils.isEmpty(list)) {
                CallSnapshot expectSnapshot = null;
                CallSnapshot tempSnapshot;
                Iterator<CallSnapshot> callSnapshotIterator;
                callSnapshotIterator = list.iterator();
                while (callSnapshotIterator.hasNext()) {
                    tempSnapshot = callSnapshotIterator.next();
                    if (config.getUrl().equals(tempSnapshot.getUrl()) || config.getKey().equals(tempSnapshot.getKey())) {
                        expectSnapshot = tempSnapshot;
                    }
                }
                list.remove(expectSnapshot);
                config.getFileTypePolicy().dealPreDownload(list, downloader);
            }

            // When an expected MD5 is configured and the final file already matches it, execute
            // returns here without downloading.
            if (!Utils.isEmpty(config.getMD5()) && finalFile.exists()) {
                String md5string = Utils.getFileMD5String(finalFile);
                LogUtil.d("DefaultDownloadCall", "config md5:" + config.getMD5());
                LogUtil.d("DefaultDownloadCall", "calculate md5:" + md5string);

                if (config.getMD5().equalsIgnoreCase(md5string)) {  // target file already exist, no need to download again
                    LogUtil.d("DefaultDownloadCall", "local file already exists");
                    return;
                }
            }

            // May fill tasks and remoteSize from a saved record; a restored size lets the lookup
            // below be skipped.
            restoreFromRecord();

            LogUtil.d("DefaultDownloadCall", "start get remote size");
            // Size lookup falls back in two steps: first GetSizeTask while the size is unknown,
            // then GetSizeByGetTask if enabled and the size is still not positive. A non-positive
            // result fails with HttpException code 9.
            if (remoteSize == -1L) {
                final GetSizeTask task = new GetSizeTask(this);
                task.runWithRetry();
                remoteSize = task.getContentLength();
            }

            long fileSize = 0;
            if (config.isEnableGetSizeRetry() && remoteSize <= 0) {
                final GetSizeByGetTask task = new GetSizeByGetTask(this);
                task.runWithRetry();
                remoteSize = task.getContentLength();
            }

            LogUtil.d("DefaultDownloadCall", "get remote size success");
            if (remoteSize <= 0) {
                throw new HttpException(9, "remote file size <= 0");
            }

            if (isCanceled()) {
                finish("canceled before download");
                return;
            }

            if (remoteSize > 0) {
                // The temp file is preallocated to the full size so chunks can be written at any
                // offset as they arrive.
                createTempFile(tempFile);
                UBTMonitorUtils.monitorFileDownload(config.getUrl(), remoteSize);
            } else if (tempFile.exists() && !tempFile.delete()) {
                throw new LocalFileException(3, tempPath + " delete failed");
            }

            startDownloadTasks();

            LogUtil.d("DefaultDownloadCall", "start receive data");
            // Written sizes are summed right after the tasks start; the success metric subtracts
            // this from remoteSize to report the bytes fetched in this run.
            for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
                fileSize += entry.getValue().getWrittenSize();
            }

            // The timer starts after file preparation; it drives both the receive time limit and
            // the duration in the success metric.
            startTime = System.currentTimeMillis();
            boolean success = receiveData(tempFile);
            if (success) {
                // compare file md5, clear call record if md5 mismatches
                String realMd5 = Utils.getFileMD5String(tempFile);
                LogUtil.d("DefaultDownloadCall", "md5:" + realMd5);
                if (!Utils.isEmpty(config.getMD5()) && !realMd5.equalsIgnoreCase(config.getMD5())) {
                    //第一步，清除当前 MD5 校验失败的文件对应的 Call 记录
                    downloader.clearCall(getKey());
                    //第二步，生成对应 DownloadException 并传递给外层
                    DownloadException e = new DownloadException(0, "md5 check failed");
                    Map<String, String> map = new HashMap<>();
                    map.put("fileMd5", realMd5);
                    map.put("configMd5", config.getMD5());
                    map.put("fileSize", String.valueOf(remoteSize));
                    //将 MD5 校验错误和文件大小信息存入 extraLog中
                    e.setExtraLog(map);
                    throw e;
                }

                // If the rename fails, an existing final file is deleted and the rename is tried
                // once more. A failed delete gives code 3, and a second failed rename gives code
                // 4.
                if (!tempFile.renameTo(finalFile)) {
                    if (finalFile.delete()) {
                        if (!tempFile.renameTo(finalFile)) {
                            throw new LocalFileException(4, "rename file failed");
                        }
                    } else {
                        throw new LocalFileException(3, finalFile.getName() + " delete failed");
                    }
                }
                long endTime = System.currentTimeMillis();
                long downloadTime = endTime - startTime;

                String fileUrl = config.getUrl();
                Map<String, Object> map = Utils.getActionLogExtraMap(config.isWifiOnly(), fileUrl);
                // E.g. 10000000 bytes in total with 4000000 already written at start reports
                // 6000000.
                long downloadSize = remoteSize - fileSize;
                map.put("downloadSize", String.valueOf(downloadSize));
                UBTLogUtil.logMetric("c_new_download_download_success", downloadTime / 1000.0d, map);

                LogUtil.d("DefaultDownloadCall", "download file complete");
            } else {
                // The state left 1 before every task completed; the call is finished here without
                // a user callback.
                LogUtil.d("DefaultDownloadCall", "receive data interrupt");
                finish("interrupted during receive download data");
            }

        } catch (InterruptedException e) {
            // Interruption marks the call canceled and restores the thread's interrupt flag so the
            // executor can see it.
            e.printStackTrace();
            state = 5;
            Thread.currentThread().interrupt();
        }
    }

    DefaultDownloadConfig getConfig() {
        return this.config;
    }

    Map<String, DownloadTask> getTasks() {
        return this.tasks;
    }

    String getKey() {
        return config.getKey();
    }

    long getRemoteSize() {
        return remoteSize;
    }

    /**
     * 获取 Http 请求体的副本
     *
     * @return Http 请求体
     */
    HttpRequest createRequest() {
        return new HttpRequest.Builder(httpRequest).build();
    }

    int getState() {
        return state;
    }

    String getTag() {
        return config.getTag();
    }

    String getType() {
        return config.getType();
    }

    boolean isCanceled() {
        return this.state == 5;
    }

    /**
     * <p>如果当前 DefaultDownloadCall 的状态是取消，则调用finish(...)
     * <p>如果是其他状态，并且Callback不为null，则调用DownloadCallback的onError(...)，并且调用finish(...)
     *
     * @param e DownloadException向上传递的 DownloadException
     */
    void deliverError(DownloadException e) {
        if (isCanceled()) { //先判断 call 是否已经被 cancel 了，若被 cancel 掉就不再走回调了；
            finish("cancel at deliver error");
            return;
        }

        // State 4 means a result was already delivered; any later success or error delivery
        // returns here, so the user callback fires at most once.
        if (state == 4) {
            return;
        }
        state = 4;
        if (callback != null) {
            callback.onError(e);
        }
        finish("deliver-error");
    }

    /**
     * <p>如果当前 DefaultDownloadCall 的状态是取消，则调用finish(...)
     * <p>如果是其他状态，并且 Callback 不为 null，则调用 DownloadCallback的onSuccess(...)，并且调用finish(...)
     */
    void deliverSuccess() {
        if (isCanceled()) { //若 call 已被 cancel，则不再走回调
            finish("cancel at deliver success");
            return;
        }
        if (state == 4) {
            return;
        }
        state = 4;
        if (callback != null) {
            callback.onSuccess(config.getFilePath());
        }
        finish("deliver-success");
    }
}
