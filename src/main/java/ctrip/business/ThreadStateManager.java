/*
 * Tracks per-tag ThreadStateEnum values in one static ConcurrentHashMap so threads can signal each
 * other about tagged work. Cancellation is stored as absence: setting cancel removes the tag, and
 * isThreadStateCancel reports true for any tag that is missing, null or empty. A tag therefore
 * reads as live only after a non-cancel state is set and before it is removed.
 */
package ctrip.business;

import ctrip.foundation.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class ThreadStateManager {
    private static ConcurrentHashMap<String, ThreadStateEnum> threadStates = new ConcurrentHashMap<>();

    private static ThreadStateEnum getThreadState(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return null;
        }
        return threadStates.get(tag);
    }

    public static boolean isThreadStateCancel(String tag) {
        ThreadStateEnum st = getThreadState(tag);
        return st == null || st == ThreadStateEnum.cancel;
    }

    public static void removeThreadState(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        threadStates.remove(tag);
    }

    public static void setThreadState(String tag, ThreadStateEnum threadState) {
        if (StringUtil.emptyOrNull(tag) || threadState == null) {
            return;
        }
        if (threadState == ThreadStateEnum.cancel) {
            removeThreadState(tag);
        } else {
            threadStates.put(tag, threadState);
        }
    }
}
