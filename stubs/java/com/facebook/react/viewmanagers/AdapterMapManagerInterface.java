// Stand-in for React Native codegen output: the props and commands of the native view "AdapterMap".
package com.facebook.react.viewmanagers;

import android.view.View;

public interface AdapterMapManagerInterface<T extends View> {
    void pixelsToPoints(T view, String arg0, String arg1);

    void pointsToPixels(T view, String arg0, String arg1);

    void districtSearch(T view, String arg0, String arg1);

    void addOverlays(T view, String arg0, String arg1);

    void addFeatureLayers(T view, String arg0, String arg1);

    void getZoom(T view, String arg0, String arg1);

    void routeSearch(T view, String arg0, String arg1);

    void showLocationMarker(T view, String arg0, String arg1);

    void getBounds(T view, String arg0, String arg1);

    void getCenter(T view, String arg0, String arg1);

    void getMapShot(T view, String arg0, String arg1);

    void removeOverlays(T view, String arg0, String arg1);

    void removeMarkers(T view, String arg0, String arg1);

    void removeFeatureLayers(T view, String arg0, String arg1);

    void setCenter2(T view, String arg0);

    void setMinZoom(T view, float arg0);

    void setMaxZoom(T view, float arg0);

    void setZoom(T view, float arg0);

    void setZoomAndCenter(T view, String arg0);

    void enableTilt(T view, boolean arg0);

    void enableRotate(T view, boolean arg0);

    void setClickablePoi(T view, boolean arg0);

    void setMapStyle(T view, String arg0);

    void fitBoundsWithPadding(T view, String arg0, String arg1);

    void setMapTypeId(T view, String arg0);

    void clearOverlays(T view, String arg0, String arg1);

    void setPOI(T view, String arg0);

    void setInitialProps(T view, String arg0);

    void setScaleControl(T view, String arg0);

    void setScaleControlEnabled(T view, boolean arg0);

    void setScaleControlPosition(T view, String arg0);
}
