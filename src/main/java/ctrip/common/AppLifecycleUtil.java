/*
 * Passes process-wide foreground and background changes to registered listeners.
 * registerProcessObserver attaches one observer to ProcessLifecycleOwner, and repeat calls do
 * nothing. On ON_RESUME the observer calls onForeground on every current listener, and on ON_PAUSE
 * it calls onBackground.
 */
package ctrip.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用生命周期工具类
 */
public class AppLifecycleUtil {

    public interface LifecycleListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Because this is a copy-on-write list, addListener may run during a notification loop without
     * ConcurrentModificationException; a listener added mid-loop is first called on the next
     * event.
     */
    private static List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    private static AtomicBoolean observerRegistered = new AtomicBoolean(false);

    public static void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public static void registerProcessObserver() {
        // compareAndSet succeeds for exactly one caller, so repeated or concurrent calls attach a
        // single observer and no listener is notified twice.
        if (!observerRegistered.compareAndSet(false, true)){
            return;
        }
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            // ProcessLifecycleOwner sends ON_PAUSE only after the last activity pauses, and with a
            // delay, so quick switches between activities do not reach onBackground.
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void onBackground() {
                LogUtil.d("AppLifecycleUtil", "onBackgroundFromPause!");
                for (LifecycleListener listener : listeners) {
                    //前后台切换
                    listener.onBackground();
                }
            }

            // A newly added lifecycle observer is brought up to the current state, so registering
            // while the app is resumed also delivers ON_RESUME at once.
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void onForeground() {
                LogUtil.d("AppLifecycleUtil", "onForegroundFromResume!");
                for (LifecycleListener listener : listeners) {
                    //前后台切换
                    listener.onForeground();
                }
            }
        });
    }
}
