/*
 * Watches for main-thread stalls from a background thread. Each loop posts a tick counter
 * increment to the main looper, sleeps for the timeout interval, then checks whether the counter
 * moved. If it did not move, the main thread did not run the post, so the stall counter goes up,
 * and the main thread's first 20 stack frames are captured on the first stalled cycle. When the
 * counter moves again, the listener gets the total stall time (interval × stalled cycles) and that
 * stack. Stalls are skipped while a debugger is attached unless that check is turned off, and an
 * interrupt during sleep ends the thread.
 */
package com.ctrip.ubt.mobile.metric;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.MalfunctionType;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * When the application does not respond for a specified timeout interval,
 * a ANR occurs, this class can record the main UI thread's stack trace and report it.
 */
public class ANRWatch extends Thread {
    private static final String tag = "UBTMobileAgent-ANRWatch";
    /**
     * Interval in milliseconds between posting a tick and checking it.
     */
    private static final int DEFAULT_ANR_TIMEOUT = 3000;
    /**
     * Sends an ANR malfunction through the agent, tagged with the current page id and the stall
     * time in milliseconds.
     */
    private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {
        public void onAppNotResponding(int anrTime, String callStack) {
            Map<String, Object> tags = new HashMap<String, Object>(4);
            tags.put("pageid", UBTMobileAgent.getInstance().getPageID());
            tags.put("anrtime",anrTime);
            LogCatUtil.d(tag, "callStack:" + callStack + ";tags:" + tags.toString());
            UBTMobileAgent.getInstance().sendMalfunction(MalfunctionType.ANR.ordinal(), "anr-category", "anr-message", callStack, "anr-target", 1, tags);
        }
    };
    
    /**
     * The default only logs; in every case run() returns after calling it, so the watch stops.
     */
    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        public void onInterrupted(InterruptedException exception) {
        	LogCatUtil.d(tag, "InterruptionListener onInterrupted.");
        }
    };
    
    public interface ANRListener {
        void onAppNotResponding(int anrtime,String callstack);
    }
    
    public interface InterruptionListener{
    	public void onInterrupted(InterruptedException exception);
    }

    /**
     * Bound to the main looper, so _ticker runs on the UI thread and moves only when that thread
     * is free.
     */
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private final int _timeoutInterval;
    private boolean _ignoreDebugger = false;
    /**
     * Volatile because the main thread writes it in _ticker while the watch thread reads it.
     */
    private volatile int _tick = 0;
    private ANRListener _anrListener = DEFAULT_ANR_LISTENER;
    private InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;  

    public ANRWatch() {
        this(DEFAULT_ANR_TIMEOUT);
    }

    public ANRWatch(int timeoutInterval) {
        _timeoutInterval = timeoutInterval;
    }

    /**
     * A null listener puts back the default; returns this so setters can be chained before
     * start().
     */
    public ANRWatch setANRListener(ANRListener listener) {
        if (listener == null) {
            _anrListener = DEFAULT_ANR_LISTENER;
        } else {
            _anrListener = listener;
        }
        return this;
    }

    public ANRWatch setInterruptionListener(InterruptionListener listener){
    	if (listener == null) {
    	      _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
    	  } else {
    		  _interruptionListener = listener;
    	  } 	
    	return this;
    }
    
    
    /**
     * When true, stalls are reported even while a debugger is connected.
     */
    public ANRWatch setIgnoreDebugger(boolean ignoreDebugger) {
        _ignoreDebugger = ignoreDebugger;
        return this;
    }

    @Override
    public void run() {
        String stackTrace = "";
        // tick holds the counter value at which the debugger message was last logged; anrTime
        // counts consecutive stalled cycles.
        int tick = -1;
        int anrTime = 0;
        while (!isInterrupted()) {
            // The counter is sampled before posting, so any change after the sleep means the post
            // ran.
            int lastTick = _tick;
            _uiHandler.post(_ticker);
            try {
                Thread.sleep(_timeoutInterval);
            } catch (InterruptedException e) {
            	_interruptionListener.onInterrupted(e);
            	return;
            }

            if(_tick == lastTick) {
                if (!_ignoreDebugger && Debug.isDebuggerConnected()) {
                    // Logs once for each stuck counter value; later cycles on the same stall stay
                    // silent.
                    if (_tick != tick) {
                        LogCatUtil.d(tag, "An ANR was detected but ignored because the debugger is connected。");
                    }
                    tick = _tick;
                    // Resetting the count means a debugger pause is never reported later as an
                    // ANR.
                    anrTime = 0;
                    continue;
                }

                anrTime++;
                // The trace is taken only on the first stalled cycle, while the main thread is
                // still stuck; later cycles keep that trace.
                if (anrTime == 1) {
                    stackTrace = getMainStackTrace();
                }
            }else{
                // A stall is reported only after recovery, so a stall that never ends is never
                // reported. Example: with interval 3000 and two stalled cycles, 6000 ms is
                // reported.
                if(anrTime != 0){
                    LogCatUtil.d(tag, "anr time:" + _timeoutInterval * anrTime);
                    _anrListener.onAppNotResponding((_timeoutInterval * anrTime), stackTrace);
                }
                anrTime = 0;
            }
        }
    }

    private final Runnable _ticker = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the value non-negative as it wraps; it is only compared for
            // equality.
            _tick = (_tick + 1) % Integer.MAX_VALUE;
        }
    };

    private static String getMainStackTrace() {
        return stackTraceToString(Looper.getMainLooper().getThread().getStackTrace());
    }

    /**
     * Keeps at most the first 20 frames, each written as a tab, "at ", the frame and a newline; a
     * null or empty array gives "".
     */
    private static String stackTraceToString(StackTraceElement[] stackTraces) {
        int limitLength = 20;
        StringBuilder sb = new StringBuilder();
        if (stackTraces != null && stackTraces.length > 0) {
            int len = stackTraces.length < limitLength ? stackTraces.length : limitLength;
            for (int i = 0; i < len; i++) {
                sb.append("\tat ").append(stackTraces[i].toString()).append("\n");
            }
        }
        return sb.toString();
    }
}
