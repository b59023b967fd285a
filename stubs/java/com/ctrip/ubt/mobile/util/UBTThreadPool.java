// Stand-in for the UBT analytics SDK of the travel platform: the SDK's background thread.
package com.ctrip.ubt.mobile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UBTThreadPool {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ubt");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
