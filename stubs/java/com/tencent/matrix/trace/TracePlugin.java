// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): the trace plugin,
// kept with its config and started by the app. With slow-method tracing on, it times each message
// of the main looper through the looper's message logging (the ">>>>> Dispatching" and
// "<<<<< Finished" lines) and reports one that runs past the dynamic config's slow-method
// threshold as a "Trace_EvilMethod" issue of detail NORMAL: its cost, end time, the message that
// ran, and the main thread's stack taken while it was still running. No method-beat
// instrumentation, signal handler, touch or idle-handler tracing here.
package com.tencent.matrix.trace;

import android.os.Looper;
import android.util.Printer;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.constants.Constants;
import com.tencent.matrix.util.MatrixHandlerThread;
import com.tencent.mrs.plugin.IDynamicConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TracePlugin extends Plugin {
    private static final String[] FRAMEWORK_PACKAGES = {"java.", "javax.", "jdk.", "sun.", "android.", "com.android.", "dalvik."};

    private final TraceConfig traceConfig;
    private MainLooperTimer mainLooperTimer;

    public TracePlugin(TraceConfig config) {
        this.traceConfig = config;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    @Override
    public String getTag() {
        return "Trace";
    }

    @Override
    public void start() {
        super.start();
        if (traceConfig.defaultEvilMethodEnable && mainLooperTimer == null) {
            long threshold = 1000;
            if (traceConfig.dynamicConfig != null) {
                threshold = traceConfig.dynamicConfig.get(IDynamicConfig.ExptEnum.clicfg_matrix_trace_evil_method_threshold.name(), 1000);
            }
            mainLooperTimer = new MainLooperTimer(threshold);
            Looper.getMainLooper().setMessageLogging(mainLooperTimer);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (mainLooperTimer != null) {
            Looper.getMainLooper().setMessageLogging(null);
            mainLooperTimer.sampler.shutdownNow();
            mainLooperTimer = null;
        }
    }

    /** Times the main looper's messages by wall clock; a sampler thread takes the stack of one still running at the threshold. */
    private final class MainLooperTimer implements Printer, Runnable {
        final ScheduledExecutorService sampler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "matrix_looper_sampler");
            thread.setDaemon(true);
            return thread;
        });
        private final long thresholdMillis;
        private long dispatchStartNanos;
        private String dispatched;
        private ScheduledFuture<?> pendingSample;
        private volatile StackTraceElement[] runningStack;

        MainLooperTimer(long thresholdMillis) {
            this.thresholdMillis = thresholdMillis;
        }

        @Override
        public void println(String line) {
            if (line.startsWith(">>>>> Dispatching")) {
                dispatchStartNanos = System.nanoTime();
                dispatched = line.replace(">>>>> Dispatching to ", "");
                runningStack = null;
                pendingSample = sampler.schedule(this, thresholdMillis, TimeUnit.MILLISECONDS);
            } else if (line.startsWith("<<<<< Finished") && pendingSample != null) {
                pendingSample.cancel(false);
                pendingSample = null;
                long cost = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - dispatchStartNanos);
                if (cost > thresholdMillis) {
                    report(cost, dispatched, runningStack);
                }
            }
        }

        /** On the sampler thread, at the threshold: the main thread's stack while the message still runs. */
        @Override
        public void run() {
            runningStack = Looper.getMainLooper().getThread().getStackTrace();
        }
    }

    private void report(long cost, String dispatched, StackTraceElement[] stack) {
        StringBuilder threadStack = new StringBuilder();
        String stackKey = "";
        if (stack != null) {
            for (StackTraceElement frame : stack) {
                threadStack.append(frame).append('\n');
                if (stackKey.isEmpty() && !isFramework(frame.getClassName())) {
                    stackKey = frame.getClassName() + "." + frame.getMethodName() + "|";
                }
            }
        }
        final JSONObject content = new JSONObject();
        try {
            content.put("detail", Constants.Type.NORMAL.toString());
            content.put("cost", cost);
            content.put("time", System.currentTimeMillis());
            content.put("stack", dispatched);
            content.put("stackKey", stackKey);
            content.put("threadStack", threadStack.toString());
        } catch (JSONException e) {
            return;
        }
        // The report is made off the main thread, as the listener's work would lengthen the stall.
        MatrixHandlerThread.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                Issue issue = new Issue(content);
                issue.setTag("Trace_EvilMethod");
                onDetectIssue(issue);
            }
        });
    }

    private static boolean isFramework(String className) {
        for (String prefix : FRAMEWORK_PACKAGES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
