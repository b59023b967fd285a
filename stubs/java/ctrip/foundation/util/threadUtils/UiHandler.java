// Stand-in for the travel platform's foundation library: UiHandler posts to the main Looper.
package ctrip.foundation.util.threadUtils;

public class UiHandler {
    public static void post(Runnable runnable) {
        ThreadUtils.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils.postDelayed(runnable, delayMillis);
    }
}
