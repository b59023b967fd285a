// Stand-in for React Native's NativeModuleCallExceptionHandler (the RN runtime is a host that is
// not rebuilt).
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
