// Stand-in for the travel platform's base-business library: CtripEventBus, the app's event bus,
// handed on to greenrobot EventBus's default bus.
package ctrip.android.basebusiness.eventbus;

import org.greenrobot.eventbus.EventBus;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CtripEventBus {

    /** A subscriber without @Subscribe methods is logged and left out. */
    public static void register(Object subscriber) {
        try {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (Exception e) {
            LogUtil.e("CtripEventBus", "register failed", e);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postOnUiThread(final Object event) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
