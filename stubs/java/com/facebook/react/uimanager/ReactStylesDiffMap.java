// Stand-in for React Native's ReactStylesDiffMap: the props a view is created or updated with
// (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableMap;

public class ReactStylesDiffMap {
    private final ReadableMap backingMap;

    public ReactStylesDiffMap(ReadableMap props) {
        this.backingMap = props;
    }

    public boolean hasKey(String name) {
        return backingMap.hasKey(name);
    }

    public String getString(String name) {
        return backingMap.getString(name);
    }
}
