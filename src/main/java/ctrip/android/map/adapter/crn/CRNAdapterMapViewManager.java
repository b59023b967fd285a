/*
 * Bridges a React Native component named "AdapterMap" to the native CRNAdapterMapView, turning
 * props and commands from JavaScript into view calls and turning map callbacks into events sent
 * back to JavaScript. Commands arrive as JSON strings, which fastjson or CRNAdapterMapUtil parse
 * into model objects. Commands that return data answer asynchronously with an onCommandResponse
 * event that echoes the caller's command UUID. On creation, the four-argument createViewInstance
 * parses the initial props into a field shared by the manager, and the two-argument overload then
 * builds the view from that field and wires its listeners. Adding a markers container child
 * renders its markers, and dropping the view destroys the map and unregisters its lifecycle
 * callbacks.
 */
package ctrip.android.map.adapter.crn;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.viewmanagers.AdapterMapManagerDelegate;
import com.facebook.react.viewmanagers.AdapterMapManagerInterface;

import ctrip.android.map.adapter.crn.markerplan.CRNMarkerRenderPlanA;
import ctrip.android.map.adapter.listener.OnAdapterMapClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapDidTileRenderedListener;
import ctrip.android.map.adapter.listener.OnAdapterMapDoubleClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapLongClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapPoiClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapReadyListener;
import ctrip.android.map.adapter.listener.OnAdapterMapShotResultListener;
import ctrip.android.map.adapter.listener.OnAdapterMapStatusCallback;
import ctrip.android.map.adapter.listener.OnAdapterMapStatusChangeListener;
import ctrip.android.map.adapter.location.CAdapterMapLocationCallback;
import ctrip.android.map.adapter.location.CAdapterMapLocationInfo;
import ctrip.android.map.adapter.location.CAdapterMapLocationOptions;
import ctrip.android.map.adapter.location.CAdapterMapLocationResult;
import ctrip.android.map.adapter.model.CAdapterMapBoundsAndPaddingOptions;
import ctrip.android.map.adapter.model.CAdapterMapCenterZoomOptions;
import ctrip.android.map.adapter.model.CAdapterMapClickPointModel;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapDidTileRenderedInfo;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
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
import java.util.Map;

/**
 * View manager registered under REACT_CLASS. It also implements the generated
 * AdapterMapManagerInterface, so every prop setter and command the component declares has a method
 * here, even where that method does nothing.
 */
@ReactModule(name = CRNAdapterMapViewManager.REACT_CLASS)
public class CRNAdapterMapViewManager extends ViewGroupManager<CRNAdapterMapView>
        implements AdapterMapManagerInterface<CRNAdapterMapView> {

    /**
     * Component name that JavaScript uses for this view; getName and the module annotation both
     * return it.
     */
    public static final String REACT_CLASS = "AdapterMap";

    /**
     * Event names sent through sendRNEvent. An event only reaches JavaScript if its name is listed
     * in getExportedCustomDirectEventTypeConstants. Each registrationName equals the event name,
     * so the JavaScript handler prop has the same name, for example onClick.
     */
    static final String EVENT_ON_MAP_CLICK = "onClick";
    static final String EVENT_ON_MAP_LONG_CLICK = "onLongClick";
    static final String EVENT_ON_MAP_DOUBLE_CLICK = "onDoubleClick";
    static final String EVENT_ON_MAP_POI_CLICK = "onPoiClick";
    static final String EVENT_ON_MAP_READY = "onMapReady";
    static final String EVENT_ON_LOCATION_UPDATE = "onLocationUpdate";
    static final String EVENT_ON_LOCATION_MARKER_CLICK = "onLocationMarkerClick";
    static final String EVENT_ON_REGION_CHANGED = "onRegionChanged";
    static final String EVENT_ON_REGION_WILL_CHANGE = "onRegionWillChange";
    static final String EVENT_ON_DID_TILE_RENDERED = "onDidTileRendered";
    static final String EVENT_ON_COMMAND_RESPONSE = "onCommandResponse";

    /**
     * Generated delegate that maps prop names and command ids from JavaScript onto the setter and
     * command methods of this class.
     */
    private final ViewManagerDelegate<CRNAdapterMapView> mDelegate;
    /**
     * One field shared by every view this manager creates. It is written just before each view is
     * built and read once in the two-argument createViewInstance, and it stays null when parsing
     * fails.
     */
    private CAdapterMapInitProps mInitProps; // RN View创建前的初始化值

    public CRNAdapterMapViewManager() {
        mDelegate = new AdapterMapManagerDelegate<>(this);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // MapBuilder.of takes at most seven key-value pairs. The first seven events are built here
        // and the remaining four are merged in with putAll.
        Map map = MapBuilder.of(
                EVENT_ON_COMMAND_RESPONSE, MapBuilder.of("registrationName", EVENT_ON_COMMAND_RESPONSE),
                EVENT_ON_MAP_CLICK, MapBuilder.of("registrationName", EVENT_ON_MAP_CLICK),
                EVENT_ON_MAP_LONG_CLICK, MapBuilder.of("registrationName", EVENT_ON_MAP_LONG_CLICK),
                EVENT_ON_MAP_DOUBLE_CLICK, MapBuilder.of("registrationName", EVENT_ON_MAP_DOUBLE_CLICK),
                EVENT_ON_MAP_POI_CLICK, MapBuilder.of("registrationName", EVENT_ON_MAP_POI_CLICK),
                EVENT_ON_MAP_READY, MapBuilder.of("registrationName", EVENT_ON_MAP_READY),
                EVENT_ON_REGION_CHANGED, MapBuilder.of("registrationName", EVENT_ON_REGION_CHANGED)
        );
        map.putAll(
                MapBuilder.of(
                        EVENT_ON_REGION_WILL_CHANGE, MapBuilder.of("registrationName", EVENT_ON_REGION_WILL_CHANGE),
                        EVENT_ON_DID_TILE_RENDERED, MapBuilder.of("registrationName", EVENT_ON_DID_TILE_RENDERED),
                        EVENT_ON_LOCATION_MARKER_CLICK, MapBuilder.of("registrationName", EVENT_ON_LOCATION_MARKER_CLICK),
                        EVENT_ON_LOCATION_UPDATE, MapBuilder.of("registrationName", EVENT_ON_LOCATION_UPDATE)
                )
        );
        return map;
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Nullable
    @Override
    public ViewManagerDelegate<CRNAdapterMapView> getDelegate() {
        return mDelegate;
    }

    /**
     * Serializes a command result and sends it to JavaScript as an onCommandResponse event with
     * commandUUID and json fields. A fastjson JSONObject uses toJSONString and an org.json object
     * uses toString. Any other value, including a list or a plain model object, goes through
     * CRNAdapterMapUtil.convertObjectToJsonString.
     */
    private void callbackToCRN(CRNAdapterMapView mapView, String uuidCallbackCommend, Object object) {
        String json;
        if (object instanceof JSONObject) {
            json = ((JSONObject) object).toJSONString();
        } else if (object instanceof org.json.JSONObject) {
            json = object.toString();
        } else {
            json = CRNAdapterMapUtil.convertObjectToJsonString(object);
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("commandUUID", uuidCallbackCommend);
        writableMap.putString("json", json);
        sendRNEvent(mapView, EVENT_ON_COMMAND_RESPONSE, writableMap);
    }

    // MARK: - cmd

    @Override
    public void pixelsToPoints(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // Parses a JSON array of pixel points, and the view converts them to coordinates. The view
        // passes the converted list to its callback, which becomes the command response.
        List<CAdapterMapPointPixel> coordinateList = CRNAdapterMapUtil.parseArrayFromJsonString(jsonString,
                CAdapterMapPointPixel.class);
        mapView.pixelsToCoordinates(coordinateList, list -> callbackToCRN(mapView, uuidCallbackCommend, list));
    }

    @Override
    public void pointsToPixels(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // Works like pixelsToPoints in the other direction, turning coordinates into screen
        // pixels.
        List<CAdapterMapCoordinate> coordinateList = CRNAdapterMapUtil.parseArrayFromJsonString(jsonString,
                CAdapterMapCoordinate.class);
        mapView.coordinatesToPixels(coordinateList, list -> callbackToCRN(mapView, uuidCallbackCommend, list));
    }

    @Override
    public void districtSearch(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        CAdapterSearchDistrictOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterSearchDistrictOptions.class);
        // The search result is not serialized on the thread the listener fires on. It is reposted
        // to a background thread first, and only then converted and dispatched.
        mapView.districtSearch(options, new OnAdapterMapDistrictSearchResultListener() {
            @Override
            public void callback(CAdapterMapDistrictSearchCallbackInfo info) {
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackToCRN(mapView, uuidCallbackCommend, info);
                    }
                });
            }
        });
    }

    @Override
    public void addOverlays(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // All JSON parsing and overlay building runs on a background thread, and only the final
        // addOverlays call is posted back to the UI thread, which is where the map view gets
        // changed. Malformed JSON adds nothing, and no response event is sent in any case.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray;
                try {
                    jsonArray = JSON.parseArray(jsonString);
                } catch (Exception ignore) {
                    jsonArray = null;
                }
                if (jsonArray == null) {
                    return;
                }
                List<CAdapterMapOverlay> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The "type" field picks the options class. For input
                    // [{"type":"circle",...},{"type":"marker",...}], only the circle is built,
                    // because unknown types leave overlayOptions null and are skipped.
                    String overlayType = jsonObject.getString("type");
                    String subJsonString = jsonObject.toJSONString();

                    COverlayOptions overlayOptions = null;
                    if ("polyline".equals(overlayType)) {
                        overlayOptions = CRNAdapterMapUtil.parseObjectFromJsonString(subJsonString, CPolylineOptions.class);
                    } else if ("polygon".equals(overlayType)) {
                        overlayOptions = CRNAdapterMapUtil.parseObjectFromJsonString(subJsonString, CPolygonOptions.class);
                    } else if ("circle".equals(overlayType)) {
                        overlayOptions = CRNAdapterMapUtil.parseObjectFromJsonString(subJsonString, CCircleOptions.class);
                    }
                    if (overlayOptions != null) {
                        // Wraps the parsed options in an overlay object so the whole batch can go
                        // to the view at once.
                        CAdapterMapOverlay overlay = OverlayUtil.createOverlayFroCRN(overlayOptions);
                        list.add(overlay);
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapView.addOverlays(list);
                    }
                });
            }
        });
    }

    @Override
    public void addFeatureLayers(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // Unlike addOverlays, this runs entirely on the calling thread. A null parse result adds
        // nothing, and each options object is wrapped in a feature layer built from it.
        List<CAdapterMapFeatureLayerOptions> featureLayerOptionsList = CRNAdapterMapUtil.parseArrayFromJsonString(
                jsonString, CAdapterMapFeatureLayerOptions.class);
        if (featureLayerOptionsList != null) {
            List<CAdapterMapFeatureLayer> featureLayerList = new ArrayList<>();
            for (CAdapterMapFeatureLayerOptions featureLayerOptions : featureLayerOptionsList) {
                CAdapterMapFeatureLayer featureLayer = new CAdapterMapFeatureLayer.Builder().
                        setFeatureLayerOptions(featureLayerOptions).build();
                featureLayerList.add(featureLayer);
            }
            mapView.addFeatureLayers(featureLayerList);
        }
    }

    @Override
    public void getZoom(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // The zoom is read from an asynchronous status snapshot. If the status is null, no
        // response is sent, so the caller gets nothing back for that UUID.
        mapView.getAdapterMapStatus(status -> {
            if (status == null) {
                return;
            }
            com.alibaba.fastjson.JSONObject callbackJson = new com.alibaba.fastjson.JSONObject();
            // The response json has the form {"zoom": value}.
            callbackJson.put("zoom", status.getZoom());
            callbackToCRN(mapView, uuidCallbackCommend, callbackJson);
        });
    }

    @Override
    public void routeSearch(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        CAdapterRouteSearchOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterRouteSearchOptions.class);
        // Unlike districtSearch, the result is serialized and dispatched on whichever thread the
        // listener calls back on.
        mapView.routeSearch(options, new OnRouterSearchResultListener() {
            @Override
            public void callback(CAdapterRouteSearchCallbackInfo info) {
                callbackToCRN(mapView, uuidCallbackCommend, info);
            }
        });
    }

    @Override
    public void showLocationMarker(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        CAdapterMapLocationOptions locationOptions = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterMapLocationOptions.class);
        // Every location result is sent twice. It goes once as the command response under the
        // original UUID and once as an onLocationUpdate event, so JavaScript can follow updates
        // without the command callback.
        mapView.showLocationMarker(locationOptions, new CAdapterMapLocationCallback() {
            @Override
            public void onLocationResult(CAdapterMapLocationResult result) {
                callbackToCRN(mapView, uuidCallbackCommend, result);

                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(result);
                sendRNEvent(mapView, EVENT_ON_LOCATION_UPDATE, writableMap);
            }

            @Override
            public void onLocationMarkerClick(CAdapterMapLocationInfo info) {
                // A tap on the location marker is only reported as an event and is not tied to the
                // command UUID.
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(info);
                sendRNEvent(mapView, EVENT_ON_LOCATION_MARKER_CLICK, writableMap);
            }
        });
    }

    @Override
    public void getBounds(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // Works like getZoom, but answers {"bounds": {...}} with the bounds object converted to
        // JSON, and sends nothing when the status is null.
        mapView.getAdapterMapStatus(new OnAdapterMapStatusCallback() {
            @Override
            public void onResult(CAdapterMapStatus status) {
                if (status == null) {
                    return;
                }
                com.alibaba.fastjson.JSONObject callbackJson = new com.alibaba.fastjson.JSONObject();
                callbackJson.put("bounds", CRNAdapterMapUtil.convertObjectToJsonObject(status.getBounds()));
                callbackToCRN(mapView, uuidCallbackCommend, callbackJson);
            }
        });
    }

    @Override
    public void getCenter(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // Answers {"center": {...}}. A null status sends no response.
        mapView.getAdapterMapStatus(new OnAdapterMapStatusCallback() {
            @Override
            public void onResult(CAdapterMapStatus status) {
                if (status == null) {
                    return;
                }
                com.alibaba.fastjson.JSONObject callbackJson = new com.alibaba.fastjson.JSONObject();
                callbackJson.put("center", CRNAdapterMapUtil.convertObjectToJsonObject(status.getCenter()));
                callbackToCRN(mapView, uuidCallbackCommend, callbackJson);
            }
        });
    }

    @Override
    public void getMapShot(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        CAdapterMapShotOptions shotOptions = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterMapShotOptions.class);
        // Compressing the bitmap and encoding it as Base64 runs on a background thread. If that
        // step throws, the exception is printed and the response is still sent as an empty object
        // without imageBase64, so the caller must handle that key being missing.
        mapView.getMapShot(shotOptions, new OnAdapterMapShotResultListener() {
            @Override
            public void onMapShotResult(CAdapterMapShotResult result) {
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        com.alibaba.fastjson.JSONObject callbackJson = new com.alibaba.fastjson.JSONObject();
                        try {
                            callbackJson.put("imageBase64", CRNAdapterMapUtil.compressedBitmapAndToBase64(result.bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callbackToCRN(mapView, uuidCallbackCommend, callbackJson);
                    }
                });
            }
        });
    }

    @Override
    public void removeOverlays(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // Removal needs only the identifiers. Each array element is expected to look like
        // {"overlay":{"identify":"id1"}}, and a bare overlay is rebuilt from that identify so the
        // view can match it. Malformed JSON removes nothing.
        JSONArray jsonArray;
        try {
            jsonArray = JSON.parseArray(jsonString);
        } catch (Exception ignore) {
            jsonArray = null;
        }
        if (jsonArray == null) {
            return;
        }
        List<CAdapterMapOverlay> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            JSONObject overlayJson = jsonObject.getJSONObject("overlay");
            String identify = overlayJson.getString("identify");
            // Base COverlayOptions is enough here because only the identify is set, whatever the
            // overlay's original type was.
            COverlayOptions overlayOptions = new COverlayOptions();
            overlayOptions.setIdentify(identify);
            CAdapterMapOverlay overlay = OverlayUtil.createOverlayFroCRN(overlayOptions);
            list.add(overlay);
        }
        mapView.removeOverlays(list);
    }

    @Override
    public void removeMarkers(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        JSONArray jsonArray;
        try {
            jsonArray = JSON.parseArray(jsonString);
        } catch (Exception ignore) {
            jsonArray = null;
        }
        if (jsonArray == null) {
            return;
        }
        // Same element shape as removeOverlays, but marker objects are built instead. They are
        // created with a null second argument because only the identify matters for removal.
        List<CAdapterMapMarker> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            JSONObject overlayJson = jsonObject.getJSONObject("overlay");
            String identify = overlayJson.getString("identify");
            CMarkerOptions markerOptions = new CMarkerOptions();
            markerOptions.setIdentify(identify);
            CAdapterMapMarker marker = OverlayUtil.createMarkerFroCRN(markerOptions, null);
            list.add(marker);
        }

        mapView.removeMarkers(list);
    }

    @Override
    public void removeFeatureLayers(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // Mirrors addFeatureLayers. Layers are rebuilt from their options so the view can find and
        // remove them, and a null parse result removes nothing.
        List<CAdapterMapFeatureLayerOptions> featureLayerOptionsList = CRNAdapterMapUtil.parseArrayFromJsonString(
                jsonString, CAdapterMapFeatureLayerOptions.class);
        if (featureLayerOptionsList != null) {
            List<CAdapterMapFeatureLayer> featureLayerList = new ArrayList<>();
            for (CAdapterMapFeatureLayerOptions featureLayerOptions : featureLayerOptionsList) {
                CAdapterMapFeatureLayer featureLayer = new CAdapterMapFeatureLayer.Builder().
                        setFeatureLayerOptions(featureLayerOptions).build();
                featureLayerList.add(featureLayer);
            }
            mapView.removeFeatureLayers(featureLayerList);
        }
    }

    @Override
    public void setCenter2(CRNAdapterMapView mapView, String jsonString) {
        // Takes a bare coordinate JSON and always recenters with animation. No zoom is set, and
        // invalid JSON is ignored.
        CAdapterMapCoordinate coordinate = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterMapCoordinate.class);
        if (coordinate != null) {
            CAdapterMapCenterZoomOptions options = new CAdapterMapCenterZoomOptions();
            options.setCenter(coordinate);
            options.setAnimate(true);
            mapView.setCenterAndZoom(options);
        }
    }

    @Override
    public void setMinZoom(CRNAdapterMapView mapView, float minZoom) {
        // Any exception thrown by the view is printed and swallowed, so a bad value from
        // JavaScript cannot crash the bridge. The same pattern is used by setMaxZoom, enableTilt,
        // enableRotate and setClickablePoi.
        try {
            mapView.setMinZoom(minZoom);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void setMaxZoom(CRNAdapterMapView mapView, float maxZoom) {
        try {
            mapView.setMaxZoom(maxZoom);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void setZoom(CRNAdapterMapView mapView, float zoom) {
        mapView.setZoom(zoom);
    }

    @Override
    public void setZoomAndCenter(CRNAdapterMapView mapView, String jsonString) {
        // Unlike setCenter2, the center, zoom and animate flag all come from the parsed JSON.
        // Invalid JSON changes nothing.
        CAdapterMapCenterZoomOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterMapCenterZoomOptions.class);
        if (options != null) {
            mapView.setCenterAndZoom(options);
        }
    }

    @Override
    public void enableTilt(CRNAdapterMapView mapView, boolean enableTilt) {
        try {
            mapView.enableTilt(enableTilt);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void enableRotate(CRNAdapterMapView mapView, boolean enableRotate) {
        try {
            mapView.enableRotate(enableRotate);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void setClickablePoi(CRNAdapterMapView mapView, boolean clickablePoi) {
        try {
            mapView.clickablePoi(clickablePoi);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void setMapStyle(CRNAdapterMapView mapView, String jsonString) {
        // Invalid style JSON is ignored, so the current style stays in place.
        CMapStyleOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString, CMapStyleOptions.class);
        if (options != null) {
            mapView.setMapStyle(options);
        }
    }

    @Override
    public void fitBoundsWithPadding(CRNAdapterMapView mapView, String jsonString, String uuidCallbackCommend) {
        // The parsed options are passed on even when parsing returns null. No response event is
        // sent.
        CAdapterMapBoundsAndPaddingOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterMapBoundsAndPaddingOptions.class);
        mapView.fitBoundsWithPadding(options);
    }

    @Override
    public void setMapTypeId(CRNAdapterMapView mapView, String jsonString) {
        // The parsed map type options are passed straight to the view without a null check.
        CAdapterMapTypeIdOptions options = CRNAdapterMapUtil.parseObjectFromJsonString(jsonString,
                CAdapterMapTypeIdOptions.class);
        mapView.setMapTypeId(options);
    }

    //MARK: - Props

    // 初始化属性在createViewInstance中读取，此处无需处理
    @ReactProp(name = "initialProps")
    public void initialProps(CRNAdapterMapView view, @Nullable ReadableMap value) {
    }

    // MARK: - lifecycle

    /**
     * 子view为markers容器时加载其中的markers
     */
    @Override
    public void addView(CRNAdapterMapView parent, View child, int index) {
        // Only markers container children are handled, and CRNMarkerRenderPlanA loads their
        // markers onto the map. super.addView is never called, so no child, container or
        // otherwise, is attached to the map view as an Android child.
        if (child instanceof CRNAdapterMapMarkersContainerView) {
            new CRNMarkerRenderPlanA(parent, (CRNAdapterMapMarkersContainerView) child).loadMarkers();
        }
    }

    @NonNull
    @Override
    protected CRNAdapterMapView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Reads mInitProps, which the four-argument overload set just before this call. Lifecycle
        // callbacks registered here are unregistered in onDropViewInstance, and listeners are
        // wired before the view is returned so no early map event is lost.
        CRNAdapterMapView mapView = new CRNAdapterMapView(reactContext, mInitProps);
        mapView.registerActivityLifecycleCallbacks();
        setupListeners(mapView);
        return mapView;
    }

    @NonNull
    @Override
    protected CRNAdapterMapView createViewInstance(int reactTag, @NonNull ThemedReactContext reactContext,
                                                   @Nullable ReactStylesDiffMap initialProps, @Nullable StateWrapper stateWrapper) {
        // The field is cleared first so one view's props never carry over to the next. A missing
        // prop map or invalid JSON throws, the exception is caught, and the field stays null.
        mInitProps = null;
        try {
            mInitProps = JSON.parseObject(initialProps.getString("initialProps"), CAdapterMapInitProps.class);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // The superclass creation path calls the two-argument createViewInstance above, which
        // consumes mInitProps.
        return super.createViewInstance(reactTag, reactContext, initialProps, stateWrapper);
    }

    /**
     * Each native listener converts its model into a WritableMap and dispatches it under the
     * matching event name, so the payload fields follow the model's own fields.
     */
    private void setupListeners(CRNAdapterMapView mapView) {
        mapView.setOnAdapterMapReadyListener(new OnAdapterMapReadyListener() {
            @Override
            public void onMapReady() {
                WritableMap writableMap = Arguments.createMap();
                // mapType is only included when the view reports an adapter map type, so
                // JavaScript may get an onMapReady payload without it.
                if (mapView.getAdapterMapType() != null) {
                    writableMap.putInt("mapType", mapView.getAdapterMapType().getValue());
                }
                sendRNEvent(mapView, EVENT_ON_MAP_READY, writableMap);
            }
        });
        mapView.setOnAdapterMapClickListener(new OnAdapterMapClickListener() {
            @Override
            public void onMapClick(CAdapterMapClickPointModel pointModel) {
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(pointModel);
                sendRNEvent(mapView, EVENT_ON_MAP_CLICK, writableMap);
            }
        });
        mapView.setOnAdapterMapLongClickListener(new OnAdapterMapLongClickListener() {
            @Override
            public void onMapLongClick(CAdapterMapClickPointModel pointModel) {
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(pointModel);
                sendRNEvent(mapView, EVENT_ON_MAP_LONG_CLICK, writableMap);
            }
        });
        mapView.setOnAdapterMapDoubleClickListener(new OnAdapterMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(CAdapterMapClickPointModel pointModel) {
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(pointModel);
                sendRNEvent(mapView, EVENT_ON_MAP_DOUBLE_CLICK, writableMap);
            }
        });
        mapView.setOnAdapterMapPoiClickListener(new OnAdapterMapPoiClickListener() {
            @Override
            public void onMapPoiClick(CAdapterMapClickPointModel pointModel) {
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(pointModel);
                sendRNEvent(mapView, EVENT_ON_MAP_POI_CLICK, writableMap);
            }
        });
        mapView.setOnAdapterMapStatusChangeListener(new OnAdapterMapStatusChangeListener() {
            // onAdapterMapRegionWillChange maps to onRegionWillChange, and
            // onAdapterMapStatusChangeFinish maps to onRegionChanged.
            @Override
            public void onAdapterMapRegionWillChange(CAdapterMapStatus pointModel) {
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(pointModel);
                sendRNEvent(mapView, EVENT_ON_REGION_WILL_CHANGE, writableMap);
            }

            @Override
            public void onAdapterMapStatusChangeFinish(CAdapterMapStatus pointModel) {
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(pointModel);
                sendRNEvent(mapView, EVENT_ON_REGION_CHANGED, writableMap);
            }
        });
        mapView.setOnAdapterMapDidTileRenderedListener(new OnAdapterMapDidTileRenderedListener() {
            @Override
            public void onDidTileRendered(CAdapterMapDidTileRenderedInfo info) {
                WritableMap writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(info);
                sendRNEvent(mapView, EVENT_ON_DID_TILE_RENDERED, writableMap);
            }
        });
    }

    /**
     * 触发事件并传递给RN
     */
    private void sendRNEvent(CRNAdapterMapView reactView, String eventName, WritableMap writableMap) {
        // If the view has no React context, the event is dropped silently.
        if (reactView.getThemedReactContext() == null) {
            return;
        }
        ThemedReactContext reactContext = reactView.getThemedReactContext();
        int viewId = reactView.getId();
        // The event is addressed by surface id and view id, and the dispatcher is looked up per
        // view tag. If no dispatcher is found, nothing is sent.
        int surfaceId = UIManagerHelper.getSurfaceId(reactContext);
        CRNAdapterMapCommonEvent event = new CRNAdapterMapCommonEvent(surfaceId, viewId, eventName, writableMap);
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId);
        if (dispatcher != null) {
            dispatcher.dispatchEvent(event);
        }
    }

    /**
     * view被移除时释放地图资源
     */
    @Override
    public void onDropViewInstance(@NonNull CRNAdapterMapView reactView) {
        // The superclass cleanup runs first. Then the map is destroyed and the lifecycle callbacks
        // registered in createViewInstance are removed, so the dropped view gets no further
        // activity callbacks.
        super.onDropViewInstance(reactView);
        reactView.onDestroy();
        reactView.unregisterActivityLifecycleCallbacks();
    }

    // MARK: - stub

    @Override
    public void clearOverlays(CRNAdapterMapView view, String jsonString, String uuidCallbackCommend) {

    }

    /**
     * Does nothing because addView never attaches children, so there is nothing to remove by
     * index.
     */
    @Override
    public void removeViewAt(CRNAdapterMapView parent, int index) {

    }

    /**
     * Intentionally empty because the value was already parsed in the four-argument
     * createViewInstance before the view existed.
     */
    @Override
    @ReactProp(name = "initialProps")
    public void setInitialProps(CRNAdapterMapView view, @Nullable String value) {

    }

    @Override
    public void setPOI(CRNAdapterMapView view, String value) {

    }

    @Override
    public void setScaleControl(CRNAdapterMapView view, String scaleControlOptions) {
        // The parsed options are passed to the view even when the JSON is invalid and parsing
        // returns null.
        view.setScaleControl(CRNAdapterMapUtil.parseObjectFromJsonString(scaleControlOptions,
                CAdapterScaleControlOptions.class));
    }

    @Override
    public void setScaleControlEnabled(CRNAdapterMapView view, boolean enabled) {

    }

    @Override
    public void setScaleControlPosition(CRNAdapterMapView view, String position) {

    }

    @Override
    public void receiveCommand(@NonNull CRNAdapterMapView view, String commandId, @Nullable ReadableArray args) {
        // The delegate matches commandId to a command method of this class, such as addOverlays or
        // getZoom, and unpacks args into its parameters.
        mDelegate.receiveCommand(view, commandId, args);
    }
}
