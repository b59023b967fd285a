// Stand-in for React Native codegen output: the props and commands of the native view "AdapterMapMarkersContainer".
package com.facebook.react.viewmanagers;

import android.view.View;

public interface AdapterMapMarkersContainerManagerInterface<T extends View> {
}
