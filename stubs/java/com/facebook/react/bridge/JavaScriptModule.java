// Stand-in for React Native's JavaScriptModule marker (the RN runtime is a host that is not rebuilt).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
