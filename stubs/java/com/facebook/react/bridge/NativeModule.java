// Stand-in for React Native's NativeModule (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
