// Stand-in for the travel platform's foundation library: FoundationContextHolder keeps the
// application, follows the activities through lifecycle callbacks and tells foreground from
// background.
package ctrip.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FoundationContextHolder {
    public static Context context;
    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static int startedCount;
    private static long appOnBackgroundTime;
    private static ActivityPageIDProvider pageIDProvider;
    private static final List<OnAppEnterBackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();

    public interface ActivityPageIDProvider {
        String getPageIDForActivity(Activity activity);
    }

    public interface OnAppEnterBackgroundListener {
        void onAppEnterBackground();
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        if (context == null) {
            context = app;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(new WeakReference<>(activity));
                }
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
                ctrip.foundation.pageflow.CTUserPageFlow.INSTANCE().onPageShow(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount <= 0) {
                    startedCount = 0;
                    appOnBackgroundTime = System.currentTimeMillis();
                    for (OnAppEnterBackgroundListener listener : backgroundListeners) {
                        listener.onAppEnterBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    for (int i = activities.size() - 1; i >= 0; i--) {
                        Activity a = activities.get(i).get();
                        if (a == null || a == activity) {
                            activities.remove(i);
                        }
                    }
                }
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(getTopActivity());
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void correctCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** The most recently created activity that is still alive and not finishing. */
    public static Activity getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a != null && !a.isFinishing()) {
                    return a;
                }
            }
        }
        return null;
    }

    public static boolean isAppOnForeground() {
        return startedCount > 0;
    }

    public static long getAppOnBackgroundTime() {
        return isAppOnForeground() ? 0 : appOnBackgroundTime;
    }

    public static void setActivityPageIDProviders(ActivityPageIDProvider provider) {
        pageIDProvider = provider;
    }

    public static String getPageIDForActivity(Activity activity) {
        return pageIDProvider == null || activity == null ? null : pageIDProvider.getPageIDForActivity(activity);
    }

    public static void addOnAppEnterBackgroundListener(OnAppEnterBackgroundListener listener) {
        if (listener != null && !backgroundListeners.contains(listener)) {
            backgroundListeners.add(listener);
        }
    }

    public static void removeOnAppEnterBackgroundListener(OnAppEnterBackgroundListener listener) {
        backgroundListeners.remove(listener);
    }
}
