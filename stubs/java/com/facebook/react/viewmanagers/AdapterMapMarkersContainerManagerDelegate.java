// Stand-in for React Native codegen output: hands the props and commands of the native view "AdapterMapMarkersContainer"
// to the view manager by name.
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerDelegate;

public class AdapterMapMarkersContainerManagerDelegate<T extends View, U extends AdapterMapMarkersContainerManagerInterface<T>> implements ViewManagerDelegate<T> {
    private final U mViewManager;

    public AdapterMapMarkersContainerManagerDelegate(U viewManager) {
        this.mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        switch (propName) {
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        switch (commandName) {
            default:
                break;
        }
    }
}
