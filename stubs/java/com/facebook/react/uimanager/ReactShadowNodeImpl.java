// Stand-in for React Native's shadow node base (the RN runtime is a host that is not rebuilt).
package com.facebook.react.uimanager;

public class ReactShadowNodeImpl {
    private int reactTag;
    private float layoutWidth;
    private float layoutHeight;

    public int getReactTag() {
        return reactTag;
    }

    public void setReactTag(int reactTag) {
        this.reactTag = reactTag;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutSize(float width, float height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
    }

    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    }
}
