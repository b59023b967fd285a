/*
 * Runs tasks on a shared background executor, either at once or after a delay in milliseconds.
 * Delayed tasks can be cancelled by passing the same Runnable. getInstance creates the single
 * instance lazily through a holder class. postDelayed records each scheduled future against its
 * Runnable so removeCallbacks can find and cancel it, and both methods also drop futures that have
 * already finished.
 */
package ctrip.business.util;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TimerHandler {
    public static TimerHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    ScheduledThreadPoolExecutor timeExecutor;

    /**
     * Maps each delayed future to its Runnable. ConcurrentHashMap lets the loops below remove
     * entries while iterating.
     */
    private final Map<ScheduledFuture<?>, Runnable> delayedTasks = new ConcurrentHashMap<>();

    public void post(Runnable runnable) {
        timeExecutor.submit(runnable);
    }

    public void postDelayed(Runnable runnable, long interval) {
        for (ScheduledFuture<?> future : delayedTasks.keySet()) {
            if (future.isDone()) {
                delayedTasks.remove(future);
            }
        }
        delayedTasks.put(timeExecutor.schedule(runnable, interval, TimeUnit.MILLISECONDS), runnable);
    }

    public void removeCallbacks(Runnable runnable) {
        // This matches only tasks queued as that exact object. schedule wraps runnables in
        // futures, so delayed ones are cancelled through the map lookup below.
        timeExecutor.remove(runnable);
        for (Map.Entry<ScheduledFuture<?>, Runnable> entry : delayedTasks.entrySet()) {
            // Identity comparison, so an equal but different Runnable object is not cancelled.
            if (entry.getValue() == runnable || entry.getKey().isDone()) {
                entry.getKey().cancel(false);
                delayedTasks.remove(entry.getKey());
            }
        }
    }

    private TimerHandler() {
        // With zero core threads, the executor still starts a thread when work is queued. The
        // 60-second keep-alive lets that thread end when idle, and the remove-on-cancel policy
        // drops cancelled tasks from the queue at once.
        timeExecutor = new ScheduledThreadPoolExecutor(0, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                // The thread name includes this instance's toString text.
                return new Thread(r, "TimerHandler:" + TimerHandler.this);
            }
        });
        timeExecutor.setMaximumPoolSize(1);
        timeExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        timeExecutor.setRemoveOnCancelPolicy(true);
    }

    private static class InstanceHolder {
        public static final TimerHandler INSTANCE = new TimerHandler();
    }
}
