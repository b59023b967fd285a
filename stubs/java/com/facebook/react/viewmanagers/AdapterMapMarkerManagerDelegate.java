// Stand-in for React Native codegen output: hands the props and commands of the native view "AdapterMapMarker"
// to the view manager by name.
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerDelegate;

/**
 * Codegen output extends BaseViewManagerDelegate and sends unknown props to super.setProperty;
 * this stub drops them at the default case, so base view props go unhandled.
 */
public class AdapterMapMarkerManagerDelegate<T extends View, U extends AdapterMapMarkerManagerInterface<T>> implements ViewManagerDelegate<T> {
    private final U mViewManager;

    public AdapterMapMarkerManagerDelegate(U viewManager) {
        this.mViewManager = viewManager;
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        switch (propName) {
            case "accessibilityDescription":
                // String.valueOf accepts a non-string value where codegen output casts to String
                // and would throw.
                mViewManager.setAccessibilityDescription(view, value == null ? null : String.valueOf(value));
                break;
            case "animation":
                mViewManager.setAnimation(view, value == null ? 0 : ((Number) value).intValue());
                break;
            case "coordinatePoint":
                mViewManager.setCoordinatePoint(view, value == null ? null : String.valueOf(value));
                break;
            case "directions":
                mViewManager.setDirections(view, value == null ? 0 : ((Number) value).intValue());
                break;
            case "identify":
                mViewManager.setIdentify(view, value == null ? null : String.valueOf(value));
                break;
            case "offset":
                mViewManager.setOffset(view, value == null ? null : String.valueOf(value));
                break;
            case "poiCollided":
                mViewManager.setPoiCollided(view, value != null && (Boolean) value);
                break;
            case "zIndexNew":
                mViewManager.setZIndexNew(view, value == null ? 0 : ((Number) value).intValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        switch (commandName) {
            case "setAccessibilityDescription":
                mViewManager.setAccessibilityDescription(view, args.getString(0));
                break;
            case "setAnimation":
                mViewManager.setAnimation(view, args.getInt(0));
                break;
            case "setCoordinatePoint":
                mViewManager.setCoordinatePoint(view, args.getString(0));
                break;
            case "setDirections":
                mViewManager.setDirections(view, args.getInt(0));
                break;
            case "setIdentify":
                mViewManager.setIdentify(view, args.getString(0));
                break;
            case "setOffset":
                mViewManager.setOffset(view, args.getString(0));
                break;
            case "setPoiCollided":
                mViewManager.setPoiCollided(view, args.getBoolean(0));
                break;
            case "setZIndexNew":
                mViewManager.setZIndexNew(view, args.getInt(0));
                break;
            case "updateAttributes":
                mViewManager.updateAttributes(view, args.getString(0));
                break;
            default:
                break;
        }
    }
}
