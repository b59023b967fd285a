// Stand-in for React Native's TurboModule marker (the RN runtime is a host that is not rebuilt).
package com.facebook.react.turbomodule.core.interfaces;

public interface TurboModule {
}
