// Stand-in for React Native codegen output: hands the props and commands of the native view "AdapterMap"
// to the view manager by name.
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerDelegate;

/**
 * Unlike React Native codegen output, which extends BaseViewManagerDelegate, this stub implements
 * ViewManagerDelegate directly, so common view props such as opacity or backgroundColor reach no
 * handler.
 */
public class AdapterMapManagerDelegate<T extends View, U extends AdapterMapManagerInterface<T>> implements ViewManagerDelegate<T> {
    private final U mViewManager;

    public AdapterMapManagerDelegate(U viewManager) {
        this.mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        switch (propName) {
            case "center2":
                // String.valueOf turns a non-string value into text here, where codegen output
                // casts to String and throws on a wrong type.
                mViewManager.setCenter2(view, value == null ? null : String.valueOf(value));
                break;
            case "minZoom":
                mViewManager.setMinZoom(view, value == null ? 0f : ((Number) value).floatValue());
                break;
            case "maxZoom":
                mViewManager.setMaxZoom(view, value == null ? 0f : ((Number) value).floatValue());
                break;
            case "zoom":
                mViewManager.setZoom(view, value == null ? 0f : ((Number) value).floatValue());
                break;
            case "zoomAndCenter":
                mViewManager.setZoomAndCenter(view, value == null ? null : String.valueOf(value));
                break;
            case "clickablePoi":
                mViewManager.setClickablePoi(view, value != null && (Boolean) value);
                break;
            case "mapStyle":
                mViewManager.setMapStyle(view, value == null ? null : String.valueOf(value));
                break;
            case "mapTypeId":
                mViewManager.setMapTypeId(view, value == null ? null : String.valueOf(value));
                break;
            case "POI":
                mViewManager.setPOI(view, value == null ? null : String.valueOf(value));
                break;
            case "initialProps":
                mViewManager.setInitialProps(view, value == null ? null : String.valueOf(value));
                break;
            case "scaleControl":
                mViewManager.setScaleControl(view, value == null ? null : String.valueOf(value));
                break;
            case "scaleControlEnabled":
                mViewManager.setScaleControlEnabled(view, value != null && (Boolean) value);
                break;
            case "scaleControlPosition":
                mViewManager.setScaleControlPosition(view, value == null ? null : String.valueOf(value));
                break;
            // An unknown prop is dropped here; codegen output passes it to super.setProperty,
            // which applies the base view props.
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        switch (commandName) {
            case "pixelsToPoints":
                mViewManager.pixelsToPoints(view, args.getString(0), args.getString(1));
                break;
            case "pointsToPixels":
                mViewManager.pointsToPixels(view, args.getString(0), args.getString(1));
                break;
            case "districtSearch":
                mViewManager.districtSearch(view, args.getString(0), args.getString(1));
                break;
            case "addOverlays":
                mViewManager.addOverlays(view, args.getString(0), args.getString(1));
                break;
            case "addFeatureLayers":
                mViewManager.addFeatureLayers(view, args.getString(0), args.getString(1));
                break;
            case "getZoom":
                mViewManager.getZoom(view, args.getString(0), args.getString(1));
                break;
            case "routeSearch":
                mViewManager.routeSearch(view, args.getString(0), args.getString(1));
                break;
            case "showLocationMarker":
                mViewManager.showLocationMarker(view, args.getString(0), args.getString(1));
                break;
            case "getBounds":
                mViewManager.getBounds(view, args.getString(0), args.getString(1));
                break;
            case "getCenter":
                mViewManager.getCenter(view, args.getString(0), args.getString(1));
                break;
            case "getMapShot":
                mViewManager.getMapShot(view, args.getString(0), args.getString(1));
                break;
            case "removeOverlays":
                mViewManager.removeOverlays(view, args.getString(0), args.getString(1));
                break;
            case "removeMarkers":
                mViewManager.removeMarkers(view, args.getString(0), args.getString(1));
                break;
            case "removeFeatureLayers":
                mViewManager.removeFeatureLayers(view, args.getString(0), args.getString(1));
                break;
            case "setCenter2":
                mViewManager.setCenter2(view, args.getString(0));
                break;
            case "setMinZoom":
                mViewManager.setMinZoom(view, (float) args.getDouble(0));
                break;
            case "setMaxZoom":
                mViewManager.setMaxZoom(view, (float) args.getDouble(0));
                break;
            case "setZoom":
                mViewManager.setZoom(view, (float) args.getDouble(0));
                break;
            case "setZoomAndCenter":
                mViewManager.setZoomAndCenter(view, args.getString(0));
                break;
            case "enableTilt":
                mViewManager.enableTilt(view, args.getBoolean(0));
                break;
            case "enableRotate":
                mViewManager.enableRotate(view, args.getBoolean(0));
                break;
            case "setClickablePoi":
                mViewManager.setClickablePoi(view, args.getBoolean(0));
                break;
            case "setMapStyle":
                mViewManager.setMapStyle(view, args.getString(0));
                break;
            case "fitBoundsWithPadding":
                mViewManager.fitBoundsWithPadding(view, args.getString(0), args.getString(1));
                break;
            case "setMapTypeId":
                mViewManager.setMapTypeId(view, args.getString(0));
                break;
            case "clearOverlays":
                mViewManager.clearOverlays(view, args.getString(0), args.getString(1));
                break;
            case "setPOI":
                mViewManager.setPOI(view, args.getString(0));
                break;
            case "setInitialProps":
                mViewManager.setInitialProps(view, args.getString(0));
                break;
            case "setScaleControl":
                mViewManager.setScaleControl(view, args.getString(0));
                break;
            case "setScaleControlEnabled":
                mViewManager.setScaleControlEnabled(view, args.getBoolean(0));
                break;
            case "setScaleControlPosition":
                mViewManager.setScaleControlPosition(view, args.getString(0));
                break;
            default:
                break;
        }
    }
}
