/*
 * Holds one shared ThreadPoolExecutor, built once in the static initializer, through which callers
 * submit and cancel background tasks. Up to 5 core threads take tasks first, then 10 tasks wait in
 * the bounded queue, then extra threads are added up to 50. Beyond that, execute throws
 * RejectedExecutionException under the executor's default policy.
 */
package ctrip.android.imlib.sdk.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 */
public class ThreadPoolUtil {
    private ThreadPoolUtil() {
    }

    private static int CORE_POOL_SIZE = 5;
    /**
     * Passed with TimeUnit.SECONDS, so idle threads above the core size are kept for 10000
     * seconds.
     */
    private static int KEEP_ALIVE_TIME = 1000 * 10;
    private static int MAX_POOL_SIZE = 50;
    private static BlockingQueue workQueue = null;
    private static ThreadFactory threadFactory = null;
    private static ThreadPoolExecutor threadPool = null;

    static {
        workQueue = new ArrayBlockingQueue(10);// 该队列用于存放等待执行的任务
        threadFactory = new ThreadFactory() {
            private final AtomicInteger integer = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "myThreadPool thread:" + integer.getAndIncrement());
            }
        };
        threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    public static void cancel(Runnable task) {
        // Removes the task only while it is still waiting in the queue; a running task keeps
        // running.
        threadPool.remove(task);
    }

    public static void execute(Runnable task) {
        threadPool.execute(task);
    }

    public static void cancel(FutureTask task) {
        // Passing true interrupts the task's thread if it is already running.
        task.cancel(true);
    }

    public static void execute(FutureTask task) {
        threadPool.execute(task);
    }
}
