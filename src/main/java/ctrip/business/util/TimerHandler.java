package ctrip.business.util;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TimerHandler {
    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization makes this thread-safe.
     */
    public static TimerHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    ScheduledThreadPoolExecutor timeExecutor;

    public void post(Runnable runnable) {
        timeExecutor.submit(runnable);
    }

    public void postDelayed(Runnable runnable, long interval) {
        timeExecutor.schedule(runnable, interval, TimeUnit.MILLISECONDS);
    }

    public void removeCallbacks(Runnable runnable) {
        timeExecutor.remove(runnable);
    }

    private TimerHandler() {
        // With core size 0, the single worker thread can end after 60 seconds idle. The thread
        // name includes this instance's toString.
        timeExecutor = new ScheduledThreadPoolExecutor(0, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "TimerHandler:" + TimerHandler.this);
            }
        });
        timeExecutor.setMaximumPoolSize(1);
        timeExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
    }

    private static class InstanceHolder {
        public static final TimerHandler INSTANCE = new TimerHandler();
    }
}
