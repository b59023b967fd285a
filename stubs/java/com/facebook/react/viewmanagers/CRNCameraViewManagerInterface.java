// Stand-in for React Native codegen output: the props and commands of the native view "CRNCameraView".
package com.facebook.react.viewmanagers;

import android.view.View;

public interface CRNCameraViewManagerInterface<T extends View> {
    void setCrnParamData(T view, String value);

    void takePhoto(T view, String args);

    void switchCamera(T view, String args);

    void switchFlash(T view, String args);

    void viewAppear(T view, String args);

    void viewDisappear(T view, String args);
}
