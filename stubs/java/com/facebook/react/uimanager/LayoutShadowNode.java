// Stand-in for React Native's LayoutShadowNode (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

public class LayoutShadowNode extends ReactShadowNodeImpl {
}
