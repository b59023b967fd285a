// Stand-in for React Native codegen output: the props and commands of the native view "AdapterMapMarker".
package com.facebook.react.viewmanagers;

import android.view.View;

public interface AdapterMapMarkerManagerInterface<T extends View> {
    void setAccessibilityDescription(T view, String arg0);

    void setAnimation(T view, int arg0);

    void setCoordinatePoint(T view, String arg0);

    void setDirections(T view, int arg0);

    void setIdentify(T view, String arg0);

    void setOffset(T view, String arg0);

    void setPoiCollided(T view, boolean arg0);

    void setZIndexNew(T view, int arg0);

    void updateAttributes(T view, String arg0);
}
