package ctrip.business.videoupload.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the block uploads of the current video, a few at a time; cancelling drops the ones still
 * waiting and interrupts the running ones.
 */
public class VideoUploadExecutorManager {
    private static final int BLOCK_THREADS = 3;
    private static ExecutorService executor;
    private static int runningTasks;

    public static synchronized ExecutorService getVideoUploadExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(BLOCK_THREADS);
        }
        runningTasks++;
        return executor;
    }

    public static synchronized void taskComplete() {
        if (runningTasks > 0) {
            runningTasks--;
        }
    }

    public static synchronized void cancelAllTask() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        runningTasks = 0;
    }
}
