/*
 * Runs delayed tasks for the HTTP health check on one shared background thread. The executor is
 * created once through a lazily loaded holder class, and callers post a Runnable with a delay in
 * milliseconds.
 */
package ctrip.android.httpv2.health;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class HealthTimerHandler {
    public static HealthTimerHandler getInstance(){
        return InstanceHolder.instance;
    }

    public void postDelayed(Runnable runnable, long delay){
        // Tasks share the single pool thread, so a slow task delays any task due after it.
        timeExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    private HealthTimerHandler(){
        timeExecutor = new ScheduledThreadPoolExecutor(1,new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r,"HttpHealthTimerHandler:" + HealthTimerHandler.this);
            }
        });
        timeExecutor.setMaximumPoolSize(1);
        timeExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
    }

    private static class InstanceHolder{
        public static final HealthTimerHandler instance = new HealthTimerHandler();
    }

    ScheduledThreadPoolExecutor timeExecutor;
}
