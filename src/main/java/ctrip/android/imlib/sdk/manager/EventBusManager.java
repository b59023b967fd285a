/*
 * Static facade over the event helper obtained from CTIMHelperHolder, which is looked up again on
 * every call. Register, unregister, post and the React Native event calls are forwarded unchanged.
 * postOnUIDelay schedules an ordinary post on the UI thread through ThreadUtils after the given
 * delay, while postOnUiThread leaves the scheduling to the helper.
 */
package ctrip.android.imlib.sdk.manager;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imbridge.callback.CTIMRNEventCallback;
import ctrip.android.imlib.sdk.utils.ThreadUtils;

import org.json.JSONObject;

public class EventBusManager {


    /**
     * 取消事件监听
     */
    public static void unregister(Object subscriber) {
        CTIMHelperHolder.getEventHelper().unregister(subscriber);
    }

    /**
     * 注册事件监听
     */
    public static void register(Object subscriber) {
        CTIMHelperHolder.getEventHelper().register(subscriber);
    }

    public static void post(final Object object) {
        CTIMHelperHolder.getEventHelper().post(object);
    }

    public static void sendRNEventMessage(String eventName, JSONObject params) {
        CTIMHelperHolder.getEventHelper().sendRNEventMsg(eventName, params);
    }

    /**
     * Returns the helper's result unchanged; the meaning of false is defined by the helper.
     */
    public static boolean registerRNEvent(Object eventListener, String eventName, CTIMRNEventCallback rnEventCallback) {
        return CTIMHelperHolder.getEventHelper().registerRNEvent(eventListener, eventName, rnEventCallback);
    }

    public static void unregisterRNEvent(Object eventListener, String eventName) {
        CTIMHelperHolder.getEventHelper().unregisterRNEvent(eventListener, eventName);
    }

    /**
     * delay is in milliseconds. The event itself goes through post when the runnable runs, so
     * subscribers see it on the UI thread after the wait.
     */
    public static void postOnUIDelay(final Object object, final long delay) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBusManager.post(object);
            }
        }, delay);
    }

    public static void postOnUiThread(Object event) {
        CTIMHelperHolder.getEventHelper().postOnUiThread(event);
    }

}
