// Stand-in for React Native's BaseJavaModule (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }

    // The host calls this when it tears the bridge down; a module overrides it to let go.
    public void invalidate() {
    }
}
