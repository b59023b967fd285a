/*
 * Keeps one download task per URL, runs downloads on a background pool and delivers results
 * through OnFileDownLoadListener. addDownLoadTask either attaches the listener to a task already
 * pending for that URL, or creates, submits and records a new one. The task calls removeTask when
 * it finishes. addDownLoadTask, removeTask and isCompleteFileExit all hold lockObject, so a lookup
 * and the matching insert or removal never interleave.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多端混编-多任务文件下载管理类
 */
public class CTVideoEditorFileDownLoadManager {

    private static volatile CTVideoEditorFileDownLoadManager sInstance;
    /**
     * Keyed by download URL. Holds only tasks that have been submitted and have not yet finished.
     */
    volatile private static ConcurrentHashMap<String, CTVideoEditorDownLoadTask> mDownLoadTasks = new ConcurrentHashMap<>();
    private static final Object lockObject = new Object();

    /**
     * With an unbounded queue the pool does not grow past one thread, so downloads run one after
     * another. The thread stops after 3 idle seconds.
     */
    private final ExecutorService mExecutorService = new ThreadPoolExecutor(0, 2,
            3L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "Video_EditorFile");
                }
            });

    public static CTVideoEditorFileDownLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (CTVideoEditorFileDownLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new CTVideoEditorFileDownLoadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 是否存在指定的文件--同步方式
     */
    public String isCompleteFileExit(String dirPath, String url) {
        // Returns the final path only if that file exists and is non-empty, else null. It does not
        // check whether a download for the URL is still pending.
        synchronized (lockObject) {
            String completeFilePath = CTVideoEditorFileDownLoadUtil.getCompleteFilePath(dirPath, url);
            if (CTVideoEditorFileDownLoadUtil.isFileNotEmpty(completeFilePath)) {
                return completeFilePath;
            }
            return null;
        }
    }

    /**
     * 添加下载任务--异步方式
     */
    public void addDownLoadTask(ICTVideoEditorFileDownLoadParam param, OnFileDownLoadListener listener) {
        synchronized (lockObject) {
            //复用下载过的task
            CTVideoEditorDownLoadTask downLoadTask = mDownLoadTasks.get(param.fetchDownLoadUrl());
            // A second request for the same URL replaces the earlier listener, so only the latest
            // caller is notified.
            if (downLoadTask != null) {
                downLoadTask.setOnMusicDownLoadListener(listener);
            } else {
                //新增task
                downLoadTask = new CTVideoEditorDownLoadTask(param);
                downLoadTask.setOnMusicDownLoadListener(listener);
                mExecutorService.submit(downLoadTask);
                //存入task
                mDownLoadTasks.put(param.fetchDownLoadUrl(), downLoadTask);
            }
        }
    }

    /**
     * 从下载列表中移除下载任务
     */
    void removeTask(String downLoadUrl) {
        synchronized (lockObject) {
            mDownLoadTasks.remove(downLoadUrl);
        }
    }

    /**
     * 文件下载回调
     *
     * @param <T> 实例数据model 类型
     */
    public interface OnFileDownLoadListener<T> {
        void onResult(T model, String filePath);
    }
}
