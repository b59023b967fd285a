/*
 * Runs submitted runnables one at a time, in submission order, on a single background thread
 * shared process-wide. With zero core threads, that thread exits after 2 idle seconds and is
 * created again by the next task.
 */
package ctrip.android.map.adapter.task;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CAdapterMapSingleTaskExecutor {


    private static final ExecutorService mExecutorService = new ThreadPoolExecutor(0, 1,
            2, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "AdapterMapSingleTask");
                }
            });

    /**
     * A null runnable is ignored rather than submitted.
     */
    public static void addTask(Runnable runnable){
        if(runnable != null){
            mExecutorService.submit(runnable);
        }
    }


}
