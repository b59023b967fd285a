/*
 * Declares abstract hooks through which the IM code registers and unregisters subscribers and
 * posts events, either on the caller's thread or on the UI thread. It also covers named RN events,
 * which pair a subscriber, an event name and a CTIMRNEventCallback. Every method is abstract.
 */
package ctrip.android.imbridge.helper;

import ctrip.android.imbridge.callback.CTIMRNEventCallback;
import org.json.JSONObject;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMEventHelper {

    public abstract void register(Object subscriber);

    public abstract void unregister(Object subscriber);

    public abstract void post(Object event);

    public abstract void postOnUiThread(Object event);

    public abstract boolean registerRNEvent(Object subscriber, final String eventName, final CTIMRNEventCallback callback);


    public abstract void sendRNEventMsg(String type, JSONObject body);

    public abstract void unregisterRNEvent(Object subscriber, String eventName);
}
