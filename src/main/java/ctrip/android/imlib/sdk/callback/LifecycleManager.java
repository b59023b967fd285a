/*
 * Counts the app's started but not yet stopped activities. When the count moves from zero to one,
 * every listener gets onBecameForeground; when it drops back to zero, every listener gets
 * onBecameBackground. init creates the single instance and registers it with the Application, so
 * it must run before activities start for the count to match.
 */
package ctrip.android.imlib.sdk.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole goes to the background or comes back, by counting its
 * started activities.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static LifecycleManager instance;

    /**
     * Copy-on-write, so a listener added while others are being notified does not break the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;

    /**
     * Registers once with the application; later calls return the same manager.
     */
    public static synchronized LifecycleManager init(Application application) {
        if (instance == null) {
            instance = new LifecycleManager();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the step from 0 to 1 announces
        // foreground. When the app switches between activities, the new one starts before the old
        // one stops, so the count stays above zero.
        if (startedCount++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start, such as for an activity started before init.
        if (startedCount > 0 && --startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
