/*
 * Tracks the current activity and whether any activity is started, using lifecycle callbacks that
 * setApplicationContext registers on the Application. Until that call succeeds, getCurrentActivity
 * returns null and isAppOnForeground returns false.
 */
package com.ctrip.ubt.mobile.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppStatusUtil {
    private static Activity currentActivity;
    private static final String tag = "UBTMobileAgent_AppStatusUtil";
    public static Context mContext;
    /**
     * Stays true until registration succeeds. A null or non-Application context leaves later calls
     * free to retry, and a successful one blocks duplicate registration.
     */
    private static boolean noRegister = true;
    private static int activityCount = 0;
    /**
     * Holds the milliseconds when the started count last fell to zero or below, and is reset to -1
     * whenever an activity starts.
     */
    private static long activityOnBackgroundTime = -1;

    public static void setApplicationContext(Context applicationContext) {
        if (applicationContext != null && noRegister) {
            mContext = applicationContext.getApplicationContext();
            if (mContext instanceof Application) {
                ((Application)mContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
                noRegister = false;
                LogCatUtil.d(tag,"UBT has registerActivityLifecycleCallbacks");
            }else
                LogCatUtil.d(tag,"UBT registerActivityLifecycleCallbacks fail, no Application");
        }
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            activityOnBackgroundTime = -1;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;

            // Uses <= because activities started before registration were never counted, so their
            // stops can push the count below zero.
            if (activityCount <= 0) {
                activityOnBackgroundTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static Activity getCurrentActivity() {
        return currentActivity;
    }


    public static boolean isAppOnForeground(){
        // With two activities started and one stopped, the count is 1, so this returns true.
        return activityCount>0;
    }

}
