package ctrip.business.filedownloader;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 文件下载入口：按优先级排队，由工作线程逐个执行下载，每个下载再分段并发，支持断点续传
 */
public final class FileDownloader {
    private static final int WORKER_COUNT = 2;
    private static volatile FileDownloader instance;

    private final PriorityBlockingQueue<DownloadCall> queue = new PriorityBlockingQueue<>();
    /** Calls waiting or running, by key. */
    private final Map<String, DownloadCall> calls = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "file-download-task");
        thread.setDaemon(true);
        return thread;
    });
    private final DownloadRecordProvider recordProvider;

    private FileDownloader() {
        recordProvider = new SharedPreferencesRecordProvider(getContext());
        for (int i = 0; i < WORKER_COUNT; i++) {
            DownloadWorker2 worker = new DownloadWorker2(queue);
            worker.setName("file-download-worker-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    static Context getContext() {
        return FoundationContextHolder.getContext();
    }

    /**
     * Queues a download. While a call with the same key is waiting or running, only its callback is
     * replaced.
     */
    public void enqueue(DefaultDownloadConfig config) {
        synchronized (calls) {
            DownloadCall running = calls.get(config.getKey());
            if (running != null && !running.isCanceled()) {
                running.setCallback(config.getCallback());
                return;
            }
            DownloadCall call = new DownloadCall(this, config);
            calls.put(config.getKey(), call);
            queue.put(call);
        }
        LogUtil.d("FileDownloader", "enqueue " + config.getUrl());
    }

    /** Stops the call of this key; its record stays, so a later enqueue resumes. */
    public void cancelCall(String key) {
        synchronized (calls) {
            DownloadCall call = calls.remove(key);
            if (call != null) {
                queue.remove(call);
                call.cancel();
            }
        }
    }

    /** Stops the call of this key and drops its record and partial file. */
    public void clearCall(String key) {
        CallSnapshot snapshot = recordProvider.getCallByKey(key);
        cancelCall(key);
        recordProvider.removeCall(key);
        if (snapshot != null && snapshot.getFilePath() != null) {
            new File(snapshot.getFilePath() + ".temp").delete();
        }
    }

    /** Whether the file of this key has been downloaded completely. */
    public boolean isDone(String key) {
        String path = getFilePath(key);
        synchronized (calls) {
            if (calls.containsKey(key)) {
                return false;
            }
        }
        return path != null && new File(path).exists();
    }

    /** Where the file of this key is saved, or null when it was never downloaded. */
    public String getFilePath(String key) {
        CallSnapshot snapshot = recordProvider.getCallByKey(key);
        return snapshot == null ? null : snapshot.getFilePath();
    }

    ExecutorService getExecutor() {
        return executor;
    }

    DownloadRecordProvider getRecordProvider() {
        return recordProvider;
    }

    void finishCall(DownloadCall call) {
        synchronized (calls) {
            if (calls.get(call.getKey()) == call) {
                calls.remove(call.getKey());
            }
        }
    }
}
