// Stand-in for React Native's SimpleViewManager (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, LayoutShadowNode> {
}
