/*
 * Static access point for the environment facts the monitor needs: application, ABI, build ID,
 * page, foreground state and test environment, each passed through to a foundation or analytics
 * call. It also keeps a shared list of event listeners, guarded by the class lock for add, remove
 * and get.
 */
package ctrip.business.performance;

import android.app.Application;
import android.os.Handler;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.tencent.matrix.util.MatrixHandlerThread;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import monitor.MonitorEnvProvider;

public class MonitorEnv {
    /**
     * Must be assigned before getEnvTag, getEnvExtras or getMonitorInfo is called, because each
     * dereferences it without a null check.
     */
    public static MonitorEnvProvider envProvider;
    public static long lastReportTime = -1;
    /**
     * Created on the first add; stays null until then.
     */
    private static List<CTMonitorEventListener> eventListeners;

    public static synchronized void addEventListener(CTMonitorEventListener eventListener) {
        if (eventListeners == null) {
            eventListeners = new ArrayList<>();
        }
        eventListeners.add(eventListener);
    }

    /**
     * Always returns a fresh map: empty when the provider gives null, otherwise a shallow copy, so
     * callers may change it without touching the provider's map.
     */
    public static Map<String, Object> getMonitorInfo() {
        Map<String, Object> extras = getEnvExtras();
        if (extras == null) {
            return new HashMap<>();
        }
        return new HashMap<>(extras);
    }

    public static String getAbi() {
        return FoundationLibConfig.getBaseInfoProvider().getAbiType();
    }

    public static String getEnvTag() {
        return envProvider.getEnvTag();
    }

    public static Application getApplication() {
        return FoundationContextHolder.getApplication();
    }

    public static String getPackageBuildId() {
        return ctrip.android.basebusiness.env.Package.getPackageBuildID();
    }

    /**
     * Returns the same list object, not a copy, and null when no listener has ever been added;
     * iterating it outside the class lock can overlap a concurrent add or remove.
     */
    public static synchronized List<CTMonitorEventListener> getEventListeners() {
        return eventListeners;
    }

    public static Map<String, Object> getEnvExtras() {
        return envProvider.getEnvExtras();
    }

    public static Handler getMatrixHandler() {
        return MatrixHandlerThread.getDefaultHandler();
    }

    public static String getCurrentPageId() {
        return UBTMobileAgent.getInstance().getPageID();
    }

    public static Map<String, String> getPageMeta() {
        return UBTLogPrivateUtil.getPageMetaInfo();
    }

    public static boolean isForeground() {
        return FoundationContextHolder.isAppOnForeground();
    }

    public static boolean isTestEnv() {
        return Env.isTestEnv();
    }

    /**
     * Returns quietly when no listener was ever added; removing one not in the list changes
     * nothing.
     */
    public static synchronized void removeEventListener(CTMonitorEventListener eventListener) {
        if (eventListeners == null) {
            return;
        }
        eventListeners.remove(eventListener);
    }
}
