// Stand-in for the travel platform's SOTP library: the threads that SOTP tasks run on.
package ctrip.android.basebusiness.sotp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sotp-sender");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPool getInstance() {
        return instance;
    }

    /** Runs the task; runNow false still runs it, after the tasks already queued. */
    public void executeSenderTask(String token, SenderTask task, boolean runNow) {
        executor.execute(task);
    }
}
