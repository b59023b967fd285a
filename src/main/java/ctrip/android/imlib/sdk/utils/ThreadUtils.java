/*
 * Routes IM work onto fixed executors by kind. Message loading and conversation work share
 * majorExecutor, and sending and receiving share coreExecutor. Login and IO each run serially on
 * their own single thread, and TCP work uses tcpExecutor. UI work is posted to a lazily created
 * Handler on the main looper, while runOnNetwork and threadWork hand tasks to the foundation
 * ThreadUtils background runner. The executors are static fields created when IMExecutors is first
 * loaded, so every caller shares them for the life of the process.
 */
package ctrip.android.imlib.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import ctrip.android.imlib.sdk.ubt.IMActionLogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具类
 */
public class ThreadUtils {
    private static final int workThreadCount = 3;

    private static ThreadPoolExecutor getCovExecutor() {
        return IMExecutors.majorExecutor;
    }

    public static void getCovWork(Runnable runnable) {
        getCovExecutor().execute(runnable);
    }

    public static class IMExecutors {
        private static final String TCP_THREAD_NAME = "imlib_tcp_thread";
        private static final String LOGIN_THREAD_NAME = "imlib_login_thread";
        private static final String IO_THREAD_NAME = "imlib_io_thread";

        /**
         * With 3 core threads and a queue of 3, the 4th to 6th concurrent tasks wait and any
         * further task starts a new thread, since the maximum is Integer.MAX_VALUE; threads above
         * the core count end after 10 idle seconds.
         */
        public static ThreadPoolExecutor coreExecutor = new ThreadPoolExecutor(
                workThreadCount, //coreSize
                Integer.MAX_VALUE, //maxSize
                10, //keepAliveTime
                TimeUnit.SECONDS, //keepAlive单位
                //工作队列
                new LinkedBlockingQueue<Runnable>(workThreadCount),
                new ThreadFactory() {//线程工厂,可以统一创建线程。
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "IMThreadUtils coreExecutor");
                    }
                });
        //与coreExecutor的不同在于：工作队列容量为1
        public static ThreadPoolExecutor majorExecutor = new ThreadPoolExecutor(
                workThreadCount,
                Integer.MAX_VALUE,
                10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "IMThreadUtils majorExecutor");
                    }
                });

        /**
         * A single-thread executor runs tasks one at a time in submission order with an unbounded
         * queue, so login tasks never overlap; ioExecutor works the same way for IO.
         */
        public static ExecutorService loginExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, LOGIN_THREAD_NAME);
            }
        });

        /**
         * Same sizing as majorExecutor, with threads named for TCP work.
         */
        public static ThreadPoolExecutor tcpExecutor = new ThreadPoolExecutor(workThreadCount, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, TCP_THREAD_NAME);
            }
        });

        public static ExecutorService ioExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, IO_THREAD_NAME);
            }
        });
    }

    private static ThreadPoolExecutor getLoadMsgExecutor() {
        return IMExecutors.majorExecutor;
    }

    public static void getLoadMsgWork(Runnable runnable) {
        getLoadMsgExecutor().execute(runnable);
    }

    private static Executor getLoginExecutor() {
        return IMExecutors.loginExecutor;
    }

    private static Handler mainHandler;

    private static Handler getMainHandler() {
        // Created on first use and bound to the main looper, so posts from any thread run on the
        // UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static ThreadPoolExecutor getRecMsgExecutor() {
        return IMExecutors.coreExecutor;
    }

    public static void getRecMsgWork(Runnable runnable) {
        getRecMsgExecutor().execute(runnable);
    }

    private static ThreadPoolExecutor getSendMsgExecutor() {
        return IMExecutors.coreExecutor;
    }

    private static ThreadPoolExecutor getTCPExecutor() {
        return IMExecutors.tcpExecutor;
    }

    private static void internalRunOnUiThread(Runnable runnable, long delayMillis) {
        // Called for its side effect of initialising mainHandler before the field is used
        // directly.
        getMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void loginWork(Runnable runnable) {
        getLoginExecutor().execute(runnable);
    }

    public static void removeFromUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getMainHandler();
        // Drops pending posts of this exact runnable; a run already in progress is unaffected.
        mainHandler.removeCallbacks(runnable);
    }

    public static void runOnIO(Runnable runnable) {
        getIOExecutor().execute(runnable);
    }

    public static void runOnNetwork(Runnable runnable) {
        ctrip.foundation.util.threadUtils.ThreadUtils.runOnBackgroundThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        internalRunOnUiThread(runnable, 0L);
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        internalRunOnUiThread(runnable, delayMillis);
    }

    public static void runOnUiThreadAtFront(Runnable runnable) {
        getMainHandler();
        // Puts the runnable ahead of every message already queued on the main thread.
        mainHandler.postAtFrontOfQueue(runnable);
    }

    private static Executor getIOExecutor() {
        return IMExecutors.ioExecutor;
    }

    public static void sendMsgWork(Runnable runnable) {
        getSendMsgExecutor().execute(runnable);
    }

    private static final int tcpThreadCount = 3;
    private static final int tcpThreadCapacity = 1;

    public static void tcpWork(Runnable runnable) {
        ThreadPoolExecutor tcpExecutor = getTCPExecutor();
        Collection queue = tcpExecutor.getQueue();
        // While the executor's queue holds at most tcpThreadCapacity tasks the runnable goes to
        // tcpExecutor; otherwise it runs on a new unpooled thread and the executor's state string
        // is sent as the dev_im_thread_status trace.
        if (queue == null || queue.size() <= tcpThreadCapacity) {
            tcpExecutor.execute(runnable);
        } else {
            thread(runnable);
            Map<String, String> traceData = new HashMap();
            traceData.put("executorStatus", tcpExecutor.toString());
            IMActionLogUtil.logDevTrace("dev_im_thread_status", traceData);
        }
    }

    private static void thread(Runnable runnable) {
        // A plain unnamed thread that no executor tracks or limits.
        new Thread(runnable).start();
    }

    public static void threadWork(Runnable runnable) {
        ctrip.foundation.util.threadUtils.ThreadUtils.runOnBackgroundThread(runnable);
    }

}
