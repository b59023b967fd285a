// Stand-in for React Native's BaseViewManager (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManager<T extends View, C extends LayoutShadowNode> extends ViewManager<T, C> {
}
