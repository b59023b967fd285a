// Stand-in for React Native codegen output: hands the props and commands of the native view "CRNCameraView"
// to the view manager by name.
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerDelegate;

public class CRNCameraViewManagerDelegate<T extends View, U extends CRNCameraViewManagerInterface<T>> implements ViewManagerDelegate<T> {
    private final U mViewManager;

    public CRNCameraViewManagerDelegate(U viewManager) {
        this.mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        if ("crnParamData".equals(propName)) {
            mViewManager.setCrnParamData(view, value == null ? null : String.valueOf(value));
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        // A null or empty args array yields null here, where codegen output reads
        // args.getString(0) directly and would throw on an empty array.
        String arg = args != null && args.size() > 0 ? args.getString(0) : null;
        switch (commandName) {
            case "takePhoto":
                mViewManager.takePhoto(view, arg);
                break;
            case "switchCamera":
                mViewManager.switchCamera(view, arg);
                break;
            case "switchFlash":
                mViewManager.switchFlash(view, arg);
                break;
            case "viewAppear":
                mViewManager.viewAppear(view, arg);
                break;
            case "viewDisappear":
                mViewManager.viewDisappear(view, arg);
                break;
            default:
                break;
        }
    }
}
