/*
 * Wraps one lazily built EventBus behind static methods that ignore null events and subscribers.
 * init with generated subscriber indexes must come before any other call to take effect, since any
 * earlier use builds a bus without indexes and later init calls then do nothing.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.logcat.L;

import com.ctrip.implus.lib.utils.ThreadUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusHelper {

    private static EventBus bus;

    private static EventBus getBus() {
        if (bus == null) {
            init(null);
        }
        return bus;
    }

    /**
     * With event inheritance off, an event reaches only subscribers of its exact class; subscriber
     * exceptions are not rethrown to the poster.
     */
    public static void init(List<SubscriberInfoIndex> infos) {
        if (bus == null) {
            EventBusBuilder eventBusBuilder = EventBus.builder();
            eventBusBuilder.eventInheritance(false);
            if (infos != null) {
                for (SubscriberInfoIndex info : infos) {
                    if (info != null) {
                        eventBusBuilder.addIndex(info);
                    }
                }
            }
            bus = eventBusBuilder.throwSubscriberException(false).build();
        }
    }

    public static void post(Object msg) {
        if (null == msg) {
            return;
        }

        getBus().post(msg);
    }

    public static void postOnUiThread(final Object msg) {
        if (null == msg) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                post(msg);
            }
        });
    }

    public static void register(Object subscriber) {
        try {
            if (null != subscriber && !getBus().isRegistered(subscriber)) {
                getBus().register(subscriber);
            }
        } catch (Exception e) {
            L.e("EventBus register error: " + e);
            L.exception(e);
        }
    }

    public static void unregister(Object subscriber) {
        if (null == subscriber) {
            return;
        }

        if (getBus().isRegistered(subscriber)) {
            getBus().unregister(subscriber);
        }
    }
}
