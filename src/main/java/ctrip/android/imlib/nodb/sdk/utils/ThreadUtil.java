/*
 * Dispatches Runnables either to the Android main thread, through one Handler bound to the main
 * Looper and created on first use, or to one of five executors that are also created on first use.
 * The TCP and login executors each own a single named thread, so their tasks run one at a time in
 * submission order. The conversation, message-send and general executors are five-thread pools,
 * where tasks may overlap. Every executor getter takes the same lock before its null check, so
 * each executor is built at most once.
 */
package ctrip.android.imlib.nodb.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

public class ThreadUtil {

    /**
     * Each executor field stays null until its getter first runs under lockObject.
     */
    private static Executor tcpExecutor;
    private static Executor msgExecutor;
    private static Executor threadExecutor;
    private static Executor covExecutor;

    private static Executor loginExecutor;


    private static Handler mainHandler;
    private static Object lockObject = new Object();
    private static Thread thread;
    private static LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private static final String TCP_THREAD_NAME = "imlib_tcp_thread";
    private static final String LOGIN_THREAD_NAME = "imlib_login_thread";

    /**
     * A delay of 0 still posts to the end of the main queue, so the task runs after messages
     * already queued, even when called from the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        internalRunOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long timeDelay) {
        internalRunOnUiThread(runnable, timeDelay);
    }

    /**
     * The runnable jumps the queue and runs before any messages already waiting on the main
     * looper.
     */
    public static void runOnUiThreadAtFront(Runnable runnable) {
        getMainHandler().postAtFrontOfQueue(runnable);
    }

    public static Handler getMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static void internalRunOnUiThread(Runnable runnable, long timeDelay) {
        getMainHandler().postDelayed(runnable, timeDelay);
    }

    public static void tcpWork(Runnable runnable) {
        // Comparing the current thread's name with the TCP worker's name lets a TCP task submit
        // more TCP work and have it run at once, instead of waiting behind itself on the single
        // worker thread. Any other thread hands the task to the executor.
        if (TextUtils.equals(Thread.currentThread().getName(), TCP_THREAD_NAME)) {
            runnable.run();
        } else {
            getTCPExecutor().execute(runnable);
        }
    }


    public static void getCovWork(Runnable runnable) {
        getCovExecutor().execute(runnable);
    }


    public static void sendMsgWork(Runnable runnable) {
        getMsgExecutor().execute(runnable);
    }

    public static void threadWork(Runnable runnable) {
        getThreadExecutor().execute(runnable);
    }

    public static void loginWork(Runnable runnable) {
        getLoginExecutor().execute(runnable);
    }

    private static Executor getTCPExecutor() {
        synchronized (lockObject) {
            if (tcpExecutor == null)
                tcpExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable runnable) {
                        // tcpWork compares against this name, so it must stay unique to this
                        // executor's thread.
                        return new Thread(runnable, TCP_THREAD_NAME);
                    }
                });
        }
        return tcpExecutor;
    }




    private static Executor getLoginExecutor() {
        synchronized (lockObject) {
            if (loginExecutor == null)
                loginExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, LOGIN_THREAD_NAME);
                    }
                });
        }
        return loginExecutor;
    }

    /**
     * Five fixed threads, so tasks submitted here can run in parallel and finish in any order.
     */
    private static Executor getCovExecutor() {
        synchronized (lockObject) {
            if (covExecutor == null)
                covExecutor = Executors.newFixedThreadPool(5);
        }
        return covExecutor;
    }


    private static Executor getMsgExecutor() {
        synchronized (lockObject) {
            if (msgExecutor == null)
                msgExecutor = Executors.newFixedThreadPool(5);
        }
        return msgExecutor;
    }

    private static Executor getThreadExecutor() {
        synchronized (lockObject) {
            if (threadExecutor == null)
                threadExecutor = Executors.newFixedThreadPool(5);
        }
        return threadExecutor;
    }

    private static Thread startWorkThread() {
        if (thread == null) {
            thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    while (true) {
                        try {
                            Runnable runnable = queue.take();
                            runnable.run();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            thread.start();
        }
        return thread;
    }

}
