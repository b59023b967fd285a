// Stand-in for React Native's UIManagerHelper (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.WeakHashMap;

public class UIManagerHelper {
    private static final WeakHashMap<Context, EventDispatcher> dispatchers = new WeakHashMap<>();

    public static int getSurfaceId(Context context) {
        return context instanceof ThemedReactContext ? ((ThemedReactContext) context).getSurfaceId() : -1;
    }

    /** One dispatcher per React application context, which every surface of it shares. */
    public static synchronized EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
        Context key = context instanceof ThemedReactContext
                ? ((ThemedReactContext) context).getReactApplicationContext() : context;
        EventDispatcher dispatcher = dispatchers.get(key);
        if (dispatcher == null) {
            dispatcher = new EventDispatcher();
            dispatchers.put(key, dispatcher);
        }
        return dispatcher;
    }
}
