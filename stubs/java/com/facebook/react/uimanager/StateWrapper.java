// Stand-in for React Native's StateWrapper (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

public interface StateWrapper {
}
