// Stand-in for React Native's Callback (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
