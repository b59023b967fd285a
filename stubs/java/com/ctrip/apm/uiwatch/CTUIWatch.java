// Stand-in for the platform's UI-watch (page display monitor): one entry per watched activity (the
// platform's APM library, not rebuilt). After init it follows the configured page classes: from
// creation it checks the page every half second until a text shows (its display time) or ten
// checks pass (a blank page), then calls the app back and writes the result to the log.
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CTUIWatch {
    private static final CTUIWatch INSTANCE = new CTUIWatch();
    private final Map<Activity, WatchEntry> entries = new WeakHashMap<>();
    private final Map<Activity, Boolean> disabled = new WeakHashMap<>();
    private boolean watchOpen;

    private static final long CHECK_INTERVAL = 500;
    private static final int MAX_CHECKS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Config config;
    private WatchCallback callback;
    private UIWatchJsInjector.JsProvider jsProvider;
    private CTUIWatchLogInfoProvider logInfoProvider;

    public static final class Config {
        final List<Class<?>> activityClasses;
        final List<Class<?>> webPageClasses;
        final boolean debugEnabled;

        Config(Builder builder) {
            activityClasses = new ArrayList<>(builder.activityClasses);
            webPageClasses = new ArrayList<>(builder.webPageClasses);
            debugEnabled = builder.debugEnabled;
        }
    }

    public static final class Builder {
        private final List<Class<?>> activityClasses = new ArrayList<>();
        private final List<Class<?>> webPageClasses = new ArrayList<>();
        private boolean debugEnabled;

        public Builder addActivityClass(Class<?> type) {
            activityClasses.add(type);
            return this;
        }

        public Builder addWebPageClass(Class<?> type) {
            webPageClasses.add(type);
            return this;
        }

        public Builder setDebugEnabled(boolean enabled) {
            debugEnabled = enabled;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }

    public static CTUIWatch getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, Config watchConfig, WatchCallback watchCallback) {
        if (config != null) {
            return;
        }
        config = watchConfig;
        callback = watchCallback;
        watchOpen = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String type = pageType(activity);
                if (type == null) {
                    return;
                }
                WatchEntry entry = getWatchEntry(activity);
                entry.pageType = type;
                entry.startTime = SystemClock.elapsedRealtime();
                if (callback != null) {
                    callback.startCheck();
                }
                scheduleCheck(activity, entry);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (CTUIWatch.this) {
                    entries.remove(activity);
                }
            }
        });
    }

    public void setUIWatchJsProvider(UIWatchJsInjector.JsProvider provider) {
        jsProvider = provider;
    }

    public void setCTUIWatchLogInfoProvider(CTUIWatchLogInfoProvider provider) {
        logInfoProvider = provider;
    }

    private String pageType(Activity activity) {
        for (Class<?> type : config.webPageClasses) {
            if (type.isInstance(activity)) {
                return "H5";
            }
        }
        for (Class<?> type : config.activityClasses) {
            if (type.isInstance(activity)) {
                return "CRN";
            }
        }
        return null;
    }

    private void scheduleCheck(final Activity activity, final WatchEntry entry) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed() || Boolean.TRUE.equals(disabled.get(activity))) {
                    return;
                }
                entry.checkTimes++;
                boolean shown = hasText(activity.getWindow().getDecorView());
                if (!shown && entry.checkTimes < MAX_CHECKS) {
                    handler.postDelayed(this, CHECK_INTERVAL);
                    return;
                }
                entry.finishTime = SystemClock.elapsedRealtime();
                entry.errorType = shown ? "" : "blank";
                report(entry);
                if (callback != null) {
                    callback.callback(entry);
                }
            }
        }, CHECK_INTERVAL);
    }

    private static boolean hasText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void report(WatchEntry entry) {
        StringBuilder line = new StringBuilder("uiwatch ").append(entry.pageType)
                .append(" ").append(entry.getUrl()).append(" ").append(entry.finishTime - entry.startTime)
                .append("ms checks=").append(entry.checkTimes).append(" error=").append(entry.errorType);
        if (!entry.errorType.isEmpty() && logInfoProvider != null) {
            line.append(" networkAvailable=").append(logInfoProvider.isNetworkAvailable())
                    .append(" network=").append(logInfoProvider.getNetworkInfo());
        }
        Map<String, String> extra = WatchManager.getInstance().extraInfo();
        if (extra != null) {
            line.append(" ").append(extra);
        }
        android.util.Log.i("UIWatch", line.toString());
    }

    public synchronized WatchEntry getWatchEntry(Activity activity) {
        WatchEntry entry = entries.get(activity);
        if (entry == null && activity != null) {
            entry = new WatchEntry();
            entries.put(activity, entry);
        }
        return entry;
    }

    /** Watching runs once the app turned it on; nothing turns it on in this stand-in's default state. */
    public boolean isWatchOpen() {
        return watchOpen;
    }

    public synchronized void enableWatch(Activity activity, boolean enable) {
        disabled.put(activity, !enable);
    }

    public synchronized void startWatch(Activity activity, boolean enable, int type, float left, float top,
                                        String pageId, JSONObject extra) {
        disabled.put(activity, !enable);
        entries.remove(activity);
    }

    public JSONObject getH5Options(Activity activity) {
        return new JSONObject();
    }

    public List<String> getTextWordBlackList() {
        return new ArrayList<>();
    }
}
