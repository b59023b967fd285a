/*
 * Tells whether a given activity is in front and whether this app's process is in the foreground,
 * using the lifecycle state or window focus for the first and ActivityManager's running process
 * list for the second.
 */
package com.ctrip.implus.lib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

public class PackageManagerUtil {

    /**
     * True while the activity is the one in front: resumed and not finishing.
     */
    public static boolean isTopActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // When the activity exposes a lifecycle, RESUMED is checked; otherwise window focus is
        // used, which can be false while a dialog over the activity holds focus.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return activity.hasWindowFocus();
    }

    /**
     * True when this app's process is the one the user sees.
     */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or the process list can be absent; both cases count as not in the
        // foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name matches, so the answer comes
            // from the app's default process and stops at the first match.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
