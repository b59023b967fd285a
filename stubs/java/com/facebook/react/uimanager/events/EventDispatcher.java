// Stand-in for React Native's EventDispatcher: the events it takes go to its listeners, which stand
// for the JS side (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    private final List<RCTEventEmitter> listeners = new ArrayList<>();

    public void addListener(RCTEventEmitter listener) {
        listeners.add(listener);
    }

    public void dispatchEvent(final Event event) {
        for (RCTEventEmitter listener : listeners) {
            event.dispatch(listener);
        }
    }
}
