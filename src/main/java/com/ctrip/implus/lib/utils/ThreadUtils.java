/*
 * Moves work between the main thread and shared background executors; the handler and both
 * executors are created once, when the class loads, and live for the whole process.
 */
package com.ctrip.implus.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main thread or on the SDK's background pool.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts new threads as needed, so the number of concurrent background tasks is
     * not capped.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService delayed = Executors.newSingleThreadScheduledExecutor();

    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs at once, before this call returns; from any other
        // thread it is queued.
        if (isInMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // A delayed task is always posted, even from the main thread.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        background.execute(runnable);
    }

    public static void runOnBackgroundThread(Runnable runnable, long delayMillis) {
        // The scheduler's single thread only hands each task to the background pool, so one long
        // task does not hold up other delayed tasks.
        delayed.schedule(() -> background.execute(runnable), delayMillis, TimeUnit.MILLISECONDS);
    }
}
