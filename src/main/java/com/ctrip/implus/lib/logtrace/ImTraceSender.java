/*
 * Gates trace, dev-trace and metric reports on one volatile flag held by a single shared instance.
 * start() sets the flag and stop() clears it, and each report method calls UBTLogUtil only while
 * the flag is set. trace, send, reportEvent and logCustomTrace all forward to logTrace, so a
 * change to its check applies to all five.
 */
package com.ctrip.implus.lib.logtrace;

import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Sends the IM kit's traces and metrics to the app's UBT while the IM session runs (between
 * start and stop); reports outside a session are dropped.
 */
public class ImTraceSender {
    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final ImTraceSender instance = new ImTraceSender();

    /**
     * Volatile so that a start or stop on one thread is seen by reports on other threads; it is
     * false until start() is first called.
     */
    private volatile boolean started;

    public static ImTraceSender getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void logTrace(String key, Map<String, ?> data) {
        if (started) {
            UBTLogUtil.logTrace(key, data);
        }
    }

    public void trace(String key, Map<String, ?> data) {
        logTrace(key, data);
    }

    public void send(String key, Map<String, ?> data) {
        logTrace(key, data);
    }

    public void reportEvent(String key, Map<String, ?> data) {
        logTrace(key, data);
    }

    public void logCustomTrace(String key, Map<String, ?> data) {
        logTrace(key, data);
    }

    public void logDevTrace(String key, Map<String, ?> data) {
        if (started) {
            UBTLogUtil.logDevTrace(key, data);
        }
    }

    public void logMetric(String key, Double value, Map<String, ?> tags) {
        if (started) {
            UBTLogUtil.logMetric(key, value, tags);
        }
    }

    public void logNumberMetric(String key, Number value, Map<String, ?> tags) {
        if (started) {
            UBTLogUtil.logMetric(key, value, tags);
        }
    }
}
