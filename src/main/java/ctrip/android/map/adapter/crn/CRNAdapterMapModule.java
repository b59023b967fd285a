/*
 * Bridges map commands from JavaScript to a native CRNAdapterMapView under the name
 * AdapterMapModule. mapCommandChannel reads a command name and its params, turns the params into
 * one string and queues a Fabric UI block. When that block runs, it resolves the view by its tag
 * and hands the command to exeCommand, which matches the name against the command constants and
 * calls one handler. Each handler parses the params string, either with CRNAdapterMapUtil or
 * directly with fastjson, into adapter model objects and then calls the view. Query handlers
 * resolve the promise from the view's callback with a map or array that CRNAdapterMapUtil builds.
 */
package ctrip.android.map.adapter.crn;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.fabric.interop.UIBlock;
import com.facebook.react.fabric.interop.UIBlockViewResolver;
import com.facebook.react.runtime.BridgelessReactContext;

import ctrip.android.map.adapter.listener.OnAdapterMapShotResultListener;
import ctrip.android.map.adapter.listener.OnAdapterMapStatusCallback;
import ctrip.android.map.adapter.listener.OnCoordinatesToPixelsCallback;
import ctrip.android.map.adapter.listener.OnPixelsToCoordinatesCallback;
import ctrip.android.map.adapter.location.CAdapterMapLocationCallback;
import ctrip.android.map.adapter.location.CAdapterMapLocationInfo;
import ctrip.android.map.adapter.location.CAdapterMapLocationOptions;
import ctrip.android.map.adapter.location.CAdapterMapLocationResult;
import ctrip.android.map.adapter.model.CAdapterMapBoundsAndPaddingOptions;
import ctrip.android.map.adapter.model.CAdapterMapCenterZoomOptions;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapPointPixel;
import ctrip.android.map.adapter.model.CAdapterMapShotOptions;
import ctrip.android.map.adapter.model.CAdapterMapShotResult;
import ctrip.android.map.adapter.model.CAdapterMapStatus;
import ctrip.android.map.adapter.model.CAdapterMapTypeIdOptions;
import ctrip.android.map.adapter.model.CAdapterScaleControlOptions;
import ctrip.android.map.adapter.model.CMapStyleOptions;
import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayer;
import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayerOptions;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CAdapterMapOverlay;
import ctrip.android.map.adapter.overlay.CCircleOptions;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.overlay.CPolygonOptions;
import ctrip.android.map.adapter.overlay.CPolylineOptions;
import ctrip.android.map.adapter.overlay.OverlayUtil;
import ctrip.android.map.adapter.service.district.CAdapterMapDistrictSearchCallbackInfo;
import ctrip.android.map.adapter.service.district.CAdapterSearchDistrictOptions;
import ctrip.android.map.adapter.service.district.OnAdapterMapDistrictSearchResultListener;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchCallbackInfo;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchOptions;
import ctrip.android.map.adapter.service.route.OnRouterSearchResultListener;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own apart from the React context passed to the superclass; each command
 * receives its target view from the UI block at the moment it runs.
 */
public class CRNAdapterMapModule extends ReactContextBaseJavaModule {

    public CRNAdapterMapModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Used only as the log tag when exeCommand gets a command name it does not know.
     */
    private static final String TAG = CRNAdapterMapModule.class.getName();

    /**
     * These command names are compared by exact, case-sensitive equality in exeCommand against the
     * commandName string sent from JavaScript; mapCommandChannel separately checks the literal
     * "addOverlays" to decide how params are read, so renaming this group also means changing that
     * literal.
     */
    private static final String COMMAND_SETZOOM = "setZoom";
    private static final String COMMAND_SETCENTER = "setCenter";
    private static final String COMMAND_SETMINZOOM = "setMinZoom";
    private static final String COMMAND_SETMAXZOOM = "setMaxZoom";
    private static final String COMMAND_SETMAPSTYLE = "setMapStyle";
    private static final String COMMAND_ENABLEROTATE = "enableRotate";
    private static final String COMMAND_ENABLETILT = "enableTilt";
    private static final String COMMAND_SETCLICKABLEPOI = "setClickablePoi";
    private static final String COMMAND_ADDOVERLAYS = "addOverlays";
    private static final String COMMAND_REMOVEOVERLAYS = "removeOverlays";
    private static final String COMMAND_REMOVEMARKERS = "removeMarkers";
    private static final String COMMAND_SHOWLOCATIONMARKER = "showLocationMarker";
    private static final String COMMAND_FITBOUNDSWITHPADDING = "fitBoundsWithPadding";
    private static final String COMMAND_GETCENTER = "getCenter";
    private static final String COMMAND_GETZOOM = "getZoom";
    private static final String COMMAND_GETBOUNDS = "getBounds";
    private static final String COMMAND_POINTSTOPIXELS = "pointsToPixels";
    private static final String COMMAND_PIXELSTOPOINTS = "pixelsToPoints";
    private static final String COMMAND_ROUTE_SEARCH = "routeSearch";
    private static final String COMMAND_DISTRICTSEARCH = "districtSearch";
    private static final String COMMAND_SETSCALECONTROL = "setScaleControl";
    private static final String COMMAND_SETZOOMANDCENTER = "setZoomAndCenter";
    private static final String COMMAND_SETMAPTYPEID = "setMapTypeId";
    private static final String COMMAND_GETMAPSHOT = "getMapShot";
    private static final String COMMAND_ADDFEATURELAYERS = "addFeatureLayers";
    private static final String COMMAND_REMOVEFEATURELAYERS = "removeFeatureLayers";

    @NonNull
    @Override
    public String getName() {
        // The JavaScript side reaches this module under this name, so changing it breaks every
        // caller.
        return "AdapterMapModule";
    }

    @ReactMethod
    public void mapCommandChannel(final int tag, ReadableMap readableMap, final Promise promise) {
        // A null map returns at once, before any UI block is queued and without touching the
        // promise.
        if (null == readableMap) {
            return;
        }

        // A missing key gives a null name; the UI block is still queued but returns before
        // dispatch.
        final String commandName = readableMap.getString("commandName");
        String paramsStr = null;
        try {
            // addOverlays sends an array of overlay objects, so it is read as a ReadableArray and
            // turned into text for JSON.parseArray later. Every other command goes through a
            // fastjson JSONObject, so a number, boolean or nested object in params arrives as text
            // that the handler parses again.
            if ("addOverlays".equals(commandName)) {
                ReadableArray paramsArray = readableMap.getArray("params");
                paramsStr = paramsArray.toString();
            } else {
                JSONObject paramsObj = CRNAdapterMapUtil.getJSONObjectFromMap(readableMap);
                paramsStr = paramsObj.getString("params");
            }

        } catch (Exception e) {
            // On any exception paramsStr stays null and the command still goes ahead.
            // Float.parseFloat(null) then throws inside the zoom handlers, which swallow it, while
            // Boolean.parseBoolean(null) returns false, so enableRotate with broken params turns
            // rotation off.
            e.printStackTrace();
        }
        // A final copy so the anonymous UIBlock can capture the value.
        final String paramsString = paramsStr;
        // Both casts assume the module runs in a bridgeless context with a Fabric UI manager; any
        // other context or manager type throws ClassCastException here.
        BridgelessReactContext crnContext = (BridgelessReactContext) getReactApplicationContext();
        FabricUIManager uiManager = (FabricUIManager) crnContext.getFabricUIManager();
        // The command runs later in a UI block because the view for the tag is only resolved
        // there. If the tag is not a CRNAdapterMapView, nothing runs and the promise is rejected.
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(@NonNull UIBlockViewResolver uiBlockViewResolver) {
                // The view can only be looked up by tag inside the UI block, so the lookup cannot
                // happen earlier in mapCommandChannel.
                View mapView = uiBlockViewResolver.resolveView(tag);
                if (mapView instanceof CRNAdapterMapView) {
                    if (null == commandName) return;
                    dispatchCommand(CRNAdapterMapModule.this, commandName, (CRNAdapterMapView) mapView, paramsString, promise);
                } else {
                    promise.reject("E_NO_MAP_VIEW", "No map view for tag " + tag);
                }
            }
        });
    }

    /**
     * Forwards to the private exeCommand on the given module instance; the UI block calls it with
     * CRNAdapterMapModule.this.
     */
    static void dispatchCommand(CRNAdapterMapModule thisObject, String commandName, CRNAdapterMapView mapView, String params, Promise promise) {
        thisObject.exeCommand(commandName, mapView, params, promise);
    }

    /**
     * Runs on the thread that executes the UI block. Exactly one branch is taken, and a name
     * matching none of them is only logged, so the promise is left as it is.
     */
    private void exeCommand(String commandName, CRNAdapterMapView mapView, final String params, Promise promise) {
        if (COMMAND_SETZOOM.equals(commandName)) {
            setZoom(mapView, params);
        } else if (COMMAND_SETCENTER.equals(commandName)) {
            setCenter(mapView, params);
        } else if (COMMAND_SETMINZOOM.equals(commandName)) {
            setMinZoom(mapView, params);
        } else if (COMMAND_SETMAXZOOM.equals(commandName)) {
            setMaxZoom(mapView, params);
        } else if (COMMAND_SETMAPSTYLE.equals(commandName)) {
            setMapStyle(mapView, params);
        } else if (COMMAND_ENABLEROTATE.equals(commandName)) {
            enableRotate(mapView, params);
        } else if (COMMAND_ENABLETILT.equals(commandName)) {
            enableTilt(mapView, params);
        } else if (COMMAND_SETCLICKABLEPOI.equals(commandName)) {
            setClickablePoi(mapView, params);
        } else if (COMMAND_ADDOVERLAYS.equals(commandName)) {
            addOverlays(mapView, params, promise);
        } else if (COMMAND_REMOVEOVERLAYS.equals(commandName)) {
            removeOverlays(mapView, params, promise);
        } else if (COMMAND_REMOVEMARKERS.equals(commandName)) {
            removeMarkers(mapView, params, promise);
        } else if (COMMAND_SHOWLOCATIONMARKER.equals(commandName)) {
            showLocationMarker(mapView, params, promise);
        } else if (COMMAND_FITBOUNDSWITHPADDING.equals(commandName)) {
            fitBoundsWithPadding(mapView, params, promise);
        } else if (COMMAND_GETCENTER.equals(commandName)) {
            getCenter(mapView, params, promise);
        } else if (COMMAND_GETZOOM.equals(commandName)) {
            getZoom(mapView, params, promise);
        } else if (COMMAND_GETBOUNDS.equals(commandName)) {
            getBounds(mapView, params, promise);
        } else if (COMMAND_POINTSTOPIXELS.equals(commandName)) {
            pointsToPixels(mapView, params, promise);
        } else if (COMMAND_PIXELSTOPOINTS.equals(commandName)) {
            pixelsToPoints(mapView, params, promise);
        } else if (COMMAND_ROUTE_SEARCH.equals(commandName)) {
            routeSearch(mapView, params, promise);
        } else if (COMMAND_DISTRICTSEARCH.equals(commandName)) {
            districtSearch(mapView, params, promise);
        } else if (COMMAND_SETSCALECONTROL.equals(commandName)) {
            setScaleControl(mapView, params);
        } else if (COMMAND_SETZOOMANDCENTER.equals(commandName)) {
            setZoomAndCenter(mapView, params);
        } else if (COMMAND_SETMAPTYPEID.equals(commandName)) {
            setMapTypeIdImpl(mapView, params);
        } else if (COMMAND_GETMAPSHOT.equals(commandName)) {
            getMapShotImpl(mapView, params, promise);
        } else if (COMMAND_ADDFEATURELAYERS.equals(commandName)) {
            addFeatureLayersImpl(mapView, params, promise);
        } else if (COMMAND_REMOVEFEATURELAYERS.equals(commandName)) {
            removeFeatureLayersImpl(mapView, params, promise);
        } else {
            Log.e(TAG, "Unsupported method " + commandName);
        }
    }

    /**
     * Float.parseFloat turns "18" into 18.0f. Unparsable or null params throw, the exception is
     * swallowed, and the view's maximum zoom stays unchanged.
     */
    private void setMaxZoom(CRNAdapterMapView mapView, final String params) {
        try {
            Float zoom = Float.parseFloat(params);
            mapView.setMaxZoom(zoom);
        } catch (Exception e) {
        }
    }

    /**
     * Same parse-and-ignore rule as setMaxZoom, but applied to the minimum zoom.
     */
    private void setMinZoom(CRNAdapterMapView mapView, final String params) {
        try {
            Float zoom = Float.parseFloat(params);
            mapView.setMinZoom(zoom);
        } catch (Exception e) {
        }
    }

    /**
     * Gets the same result as setMinZoom in a different way: the parse failure leaves zoom null,
     * and the null check skips the view call.
     */
    private void setZoom(CRNAdapterMapView mapView, final String params) {
        Float zoom = null;
        try {
            zoom = Float.parseFloat(params);
        } catch (Exception e) {
        }
        if (null != zoom) {
            mapView.setZoom(zoom);
        }
    }

    /**
     * Only the center is set on the options, with animation on, so the view receives no zoom value
     * from this command. If the JSON does not parse into a coordinate, the view call is skipped.
     */
    private void setCenter(CRNAdapterMapView mapView, final String params) {
        CAdapterMapCoordinate point = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterMapCoordinate.class);
        if (null != point) {
            CAdapterMapCenterZoomOptions options = new CAdapterMapCenterZoomOptions();
            options.setCenter(point);
            options.setAnimate(true);
            mapView.setCenterAndZoom(options);
        }
    }

    /**
     * A null parse result skips the call, so the current style stays in place.
     */
    private void setMapStyle(CRNAdapterMapView mapView, final String params) {
        CMapStyleOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(params, CMapStyleOptions.class);
        if (null != options) {
            mapView.setMapStyle(options);
        }
    }

    /**
     * Boolean.parseBoolean never throws and gives true only for "true" in any letter case, so "1",
     * "yes" or null all disable rotation. The try only guards the view call.
     */
    private void enableRotate(CRNAdapterMapView mapView, final String params) {
        try {
            boolean enableRotate = Boolean.parseBoolean(params);
            mapView.enableRotate(enableRotate);
        } catch (Exception e) {
        }
    }

    /**
     * Same boolean rule as enableRotate: any text other than "true", ignoring case, turns tilt
     * off.
     */
    private void enableTilt(CRNAdapterMapView mapView, final String params) {
        try {
            boolean enableTilt = Boolean.parseBoolean(params);
            mapView.enableTilt(enableTilt);
        } catch (Exception e) {
        }
    }

    /**
     * Same boolean rule: only "true", ignoring case, makes POIs clickable.
     */
    private void setClickablePoi(CRNAdapterMapView mapView, final String params) {
        try {
            boolean clickable = Boolean.parseBoolean(params);
            mapView.clickablePoi(clickable);
        } catch (Exception e) {
        }
    }

    /**
     * JSON parsing and overlay creation run on a background thread, and only the final view call
     * is posted back to the UI thread. Malformed params return on the background thread without
     * posting anything.
     */
    private void addOverlays(CRNAdapterMapView mapView, final String params, final Promise promise) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JSONArray overlayDataArray = null;
                try {
                    overlayDataArray = JSON.parseArray(params);
                } catch (Exception e) {
                }
                if (null == overlayDataArray) return;
                List<CAdapterMapOverlay> overlays = new ArrayList<>();
                // Each element's "type" chooses the options class, and the whole element is
                // serialized again and parsed into that class. For example,
                // [{"type":"circle",...},{"type":"marker"}] yields one overlay, because unknown
                // types leave options null and are skipped.
                for (int i = 0; i < overlayDataArray.size(); i++) {
                    JSONObject obj = overlayDataArray.getJSONObject(i);
                    String type = obj.getString("type");
                    COverlayOptions options = null;
                    String optionsStr = obj.toJSONString();
                    if ("polyline".equals(type)) {
                        options = CRNAdapterMapUtil.parseObjectFromJsonString(optionsStr, CPolylineOptions.class);
                    } else if ("polygon".equals(type)) {
                        options = CRNAdapterMapUtil.parseObjectFromJsonString(optionsStr, CPolygonOptions.class);
                    } else if ("circle".equals(type)) {
                        options = CRNAdapterMapUtil.parseObjectFromJsonString(optionsStr, CCircleOptions.class);
                    }
                    if (null != options) {
                        overlays.add(OverlayUtil.createOverlayFroCRN(options));
                    }
                }
                // The view is touched only on the UI thread, after the whole list is built, so all
                // overlays from one command are added in a single call.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapView.addOverlays(overlays);
                    }
                });

            }
        });

    }

    /**
     * Runs synchronously on the UI-block thread. Only each element's overlay.identify is read; it
     * is wrapped in bare COverlayOptions so that the view receives overlay objects that carry just
     * that identifier.
     */
    private void removeOverlays(CRNAdapterMapView mapView, final String params, Promise promise) {
        JSONArray overlayDataArray = null;
        try {
            overlayDataArray = JSON.parseArray(params);
        } catch (Exception e) {
        }
        if (null == overlayDataArray) return;
        List<CAdapterMapOverlay> overlays = new ArrayList<>();
        for (int i = 0; i < overlayDataArray.size(); i++) {
            JSONObject obj = overlayDataArray.getJSONObject(i);
            JSONObject overlayObject = obj.getJSONObject("overlay");
            String identify = overlayObject.getString("identify");
            COverlayOptions options = new COverlayOptions();
            options.setIdentify(identify);
            overlays.add(OverlayUtil.createOverlayFroCRN(options));
        }
        mapView.removeOverlays(overlays);
    }

    /**
     * Mirrors removeOverlays but builds markers. The identifier is again read from the "overlay"
     * key, and createMarkerFroCRN receives null as its second argument.
     */
    private void removeMarkers(CRNAdapterMapView mapView, String params, Promise promise) {
        JSONArray markerDataArray = null;
        try {
            markerDataArray = JSON.parseArray(params);
        } catch (Exception e) {
        }
        if (null == markerDataArray) return;
        List<CAdapterMapMarker> markers = new ArrayList<>();
        for (int i = 0; i < markerDataArray.size(); i++) {
            JSONObject obj = markerDataArray.getJSONObject(i);
            JSONObject markerObject = obj.getJSONObject("overlay");
            String identify = markerObject.getString("identify");
            CMarkerOptions options = new CMarkerOptions();
            options.setIdentify(identify);
            markers.add(OverlayUtil.createMarkerFroCRN(options, null));
        }
        mapView.removeMarkers(markers);
    }

    /**
     * A failed parse passes null options straight to the view. The promise is resolved from the
     * first location result, and marker click callbacks are accepted but do nothing.
     */
    private void showLocationMarker(CRNAdapterMapView mapView, String params, final Promise promise) {
        CAdapterMapLocationOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterMapLocationOptions.class);

        mapView.showLocationMarker(options, new CAdapterMapLocationCallback() {
            @Override
            public void onLocationResult(CAdapterMapLocationResult locationResult) {
                promise.resolve(CRNAdapterMapUtil.convertObjectToWritableMap(locationResult));
            }

            @Override
            public void onLocationMarkerClick(CAdapterMapLocationInfo locationInfo) {

            }
        });
    }

    /**
     * The parse result is passed on even if it is null; the promise is not used.
     */
    private void fitBoundsWithPadding(CRNAdapterMapView mapView, String params, Promise promise) {
        CAdapterMapBoundsAndPaddingOptions boundsAndPaddingOptions = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterMapBoundsAndPaddingOptions.class);
        mapView.fitBoundsWithPadding(boundsAndPaddingOptions);
    }

    /**
     * Resolves {"center": {...}} built from the view's status, or an empty map when the status is
     * null, so callers must allow for a missing key.
     */
    private void getCenter(CRNAdapterMapView mapView, String params, final Promise promise) {
        mapView.getAdapterMapStatus(new OnAdapterMapStatusCallback() {
            @Override
            public void onResult(CAdapterMapStatus status) {
                WritableMap result = Arguments.createMap();
                if (null != status) {
                    result.putMap("center", CRNAdapterMapUtil.convertObjectToWritableMap(status.getCenter()));
                }
                promise.resolve(result);
            }
        });
    }

    /**
     * Resolves {"zoom": n} with the zoom widened to a double, or an empty map when the status is
     * null.
     */
    private void getZoom(CRNAdapterMapView mapView, String params, final Promise promise) {
        mapView.getAdapterMapStatus(new OnAdapterMapStatusCallback() {
            @Override
            public void onResult(CAdapterMapStatus status) {
                WritableMap result = Arguments.createMap();
                if (null != status) {
                    result.putDouble("zoom", status.getZoom());
                }
                promise.resolve(result);
            }
        });
    }

    /**
     * Resolves {"bounds": {...}} converted from the status bounds, or an empty map when the status
     * is null.
     */
    private void getBounds(CRNAdapterMapView mapView, String params, final Promise promise) {
        mapView.getAdapterMapStatus(new OnAdapterMapStatusCallback() {
            @Override
            public void onResult(CAdapterMapStatus status) {
                WritableMap result = Arguments.createMap();
                if (null != status) {
                    result.putMap("bounds", CRNAdapterMapUtil.convertObjectToWritableMap(status.getBounds()));
                }
                promise.resolve(result);
            }
        });
    }

    /**
     * params is a JSON array of coordinates, and the promise resolves with the view's pixel list
     * converted element by element in the order the view returns it.
     */
    private void pointsToPixels(CRNAdapterMapView mapView, String params, final Promise promise) {
        List<CAdapterMapCoordinate> points = CRNAdapterMapUtil.parseArrayFromJsonString(params, CAdapterMapCoordinate.class);
        mapView.coordinatesToPixels(points, new OnCoordinatesToPixelsCallback() {
            @Override
            public void onResult(List<CAdapterMapPointPixel> results) {
                WritableArray pixels = CRNAdapterMapUtil.convertArrayToWritableArray(results);
                promise.resolve(pixels);
            }
        });
    }

    /**
     * The reverse of pointsToPixels: a JSON array of pixel points goes in, and the coordinates the
     * view returns are resolved as an array.
     */
    private void pixelsToPoints(CRNAdapterMapView mapView, String params, final Promise promise) {
        List<CAdapterMapPointPixel> pixels = CRNAdapterMapUtil.parseArrayFromJsonString(params, CAdapterMapPointPixel.class);
        mapView.pixelsToCoordinates(pixels, new OnPixelsToCoordinatesCallback() {
            @Override
            public void onResult(List<CAdapterMapCoordinate> coordinates) {
                WritableArray points = CRNAdapterMapUtil.convertArrayToWritableArray(coordinates);
                promise.resolve(points);
            }
        });
    }

    /**
     * The promise is resolved with the whole callback info converted to a map, each time the
     * listener is called.
     */
    private void routeSearch(CRNAdapterMapView mapView, String params, final Promise promise) {
        CAdapterRouteSearchOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterRouteSearchOptions.class);
        mapView.routeSearch(options, new OnRouterSearchResultListener() {
            @Override
            public void callback(CAdapterRouteSearchCallbackInfo adapterRouteSearchCallbackInfo) {
                promise.resolve(CRNAdapterMapUtil.convertObjectToWritableMap(adapterRouteSearchCallbackInfo));
            }
        });
    }

    /**
     * The callback info is converted and the promise resolved on a background thread, so that
     * conversion work does not run on the thread that delivers the search callback.
     */
    private void districtSearch(CRNAdapterMapView mapView, String params, final Promise promise) {
        CAdapterSearchDistrictOptions district = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterSearchDistrictOptions.class);
        mapView.districtSearch(district, new OnAdapterMapDistrictSearchResultListener() {
            @Override
            public void callback(final CAdapterMapDistrictSearchCallbackInfo adapterMapDistrictSearchCallbackInfo) {
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        promise.resolve(CRNAdapterMapUtil.convertObjectToWritableMap(adapterMapDistrictSearchCallbackInfo));
                    }
                });

            }
        });
    }

    /**
     * The options are passed to the view even when parsing fails and yields null.
     */
    private void setScaleControl(CRNAdapterMapView mapView, String params) {
        CAdapterScaleControlOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterScaleControlOptions.class);
        mapView.setScaleControl(options);
    }

    private void setZoomAndCenter(CRNAdapterMapView mapView, String params) {
        CAdapterMapCenterZoomOptions centerZoomOptions = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterMapCenterZoomOptions.class);
        if (null != centerZoomOptions) {
            mapView.setCenterAndZoom(centerZoomOptions);
        }
    }

    /**
     * Like setScaleControl, this passes the parse result on unchecked.
     */
    private void setMapTypeIdImpl(CRNAdapterMapView mapView, String params) {
        CAdapterMapTypeIdOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterMapTypeIdOptions.class);
        mapView.setMapTypeId(options);
    }

    /**
     * Compressing the bitmap and encoding it to Base64 run on a background thread. If that throws,
     * the stack trace is printed and the promise still resolves, with imageBase64 holding its
     * initial value.
     */
    private void getMapShotImpl(CRNAdapterMapView mapView, String params, final Promise promise) {
        CAdapterMapShotOptions mapShotOptions = CRNAdapterMapUtil.parseObjectFromJsonString(params, CAdapterMapShotOptions.class);
        mapView.getMapShot(mapShotOptions, new OnAdapterMapShotResultListener() {
            @Override
            public void onMapShotResult(final CAdapterMapShotResult mapShotResult) {
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        WritableMap snapInfo = Arguments.createMap();
                        String bitMapBase64 = "";
                        try {
                            bitMapBase64 = CRNAdapterMapUtil.compressedBitmapAndToBase64(mapShotResult.bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        snapInfo.putString("imageBase64", bitMapBase64);
                        promise.resolve(snapInfo);
                    }
                });
            }
        });
    }

    /**
     * A null list from a failed parse returns without calling the view. Otherwise each options
     * entry is built into its own layer, in the same order, before one addFeatureLayers call.
     */
    private void addFeatureLayersImpl(CRNAdapterMapView mapView, String params, Promise promise) {
        List<CAdapterMapFeatureLayerOptions> featureLayerOptionsList = CRNAdapterMapUtil.parseArrayFromJsonString(params, CAdapterMapFeatureLayerOptions.class);
        if (null == featureLayerOptionsList) {
            return;
        }
        List<CAdapterMapFeatureLayer> featureLayers = new ArrayList<>();
        for (CAdapterMapFeatureLayerOptions options : featureLayerOptionsList) {
            CAdapterMapFeatureLayer featureLayer = new CAdapterMapFeatureLayer.Builder().setFeatureLayerOptions(options).build();
            featureLayers.add(featureLayer);
        }
        mapView.addFeatureLayers(featureLayers);
    }

    /**
     * Builds new layer objects from the sent options, exactly as addFeatureLayersImpl does, and
     * hands them to the view in one removeFeatureLayers call. A failed parse returns without
     * calling the view.
     */
    private void removeFeatureLayersImpl(CRNAdapterMapView mapView, String params, Promise promise) {
        List<CAdapterMapFeatureLayerOptions> featureLayerOptionsList = CRNAdapterMapUtil.parseArrayFromJsonString(params, CAdapterMapFeatureLayerOptions.class);
        if (null == featureLayerOptionsList) {
            return;
        }
        List<CAdapterMapFeatureLayer> featureLayers = new ArrayList<>();
        for (CAdapterMapFeatureLayerOptions options : featureLayerOptionsList) {
            CAdapterMapFeatureLayer featureLayer = new CAdapterMapFeatureLayer.Builder().setFeatureLayerOptions(options).build();
            featureLayers.add(featureLayer);
        }
        mapView.removeFeatureLayers(featureLayers);
    }
}
