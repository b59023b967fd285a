// Stand-in for React Native's UIBlock (the RN runtime is a host that is not rebuilt).
package com.facebook.react.fabric.interop;

public interface UIBlock {
    void execute(UIBlockViewResolver uiBlockViewResolver);
}
