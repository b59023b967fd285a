package com.ctrip.implus.lib.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named thread pools: a task that polls (such as the session status check) runs on its own pool,
 * which is released by name when the polling ends.
 */
public class ThreadPoolHandler {
    private static final ThreadPoolHandler instance = new ThreadPoolHandler();
    private final Map<String, ExecutorService> executors = new HashMap<>();

    public static ThreadPoolHandler getInstance() {
        return instance;
    }

    public synchronized ExecutorService generatorExecutor(String name, int threads) {
        ExecutorService executor = executors.get(name);
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(threads);
            executors.put(name, executor);
        }
        return executor;
    }

    public synchronized boolean isContainsExecutor(String name) {
        return executors.containsKey(name);
    }

    public synchronized void release(String name) {
        ExecutorService executor = executors.remove(name);
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
