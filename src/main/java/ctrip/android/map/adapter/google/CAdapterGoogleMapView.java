/*
 * Presents a WebView-based Google map as the app's generic adapter map by hosting one
 * CAdapterGoogleMapWebView inside this FrameLayout and forwarding interface calls to it or to
 * helper managers. Construction builds the web view, registers this object as the receiver of its
 * events, and creates status, overlay, marker, feature-layer and compliance managers, all sharing
 * that same web view. Events coming back from the web view are converted to adapter models and
 * passed to whatever caller listener is currently stored, and are dropped when that listener or
 * the payload is null. A ready flag lets a ready listener registered after the map loads be called
 * at once. The location manager is built lazily on first use and torn down in onDestroy.
 */
package ctrip.android.map.adapter.google;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.adapter.ICAdapterMap;
import ctrip.android.map.adapter.ICAdapterMapInternal;
import ctrip.android.map.adapter.google.managers.CAdapterGoogleMapLocationManager;
import ctrip.android.map.adapter.google.managers.CAdapterGoogleMapStatusManager;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapClickPointModel;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapStatus;
import ctrip.android.map.adapter.google.overlay.CAdapterGoogleMarkersManager;
import ctrip.android.map.adapter.google.overlay.CAdapterGoogleOverlaysManager;
import ctrip.android.map.adapter.listener.OnAdapterMapAvailableListener;
import ctrip.android.map.adapter.listener.OnAdapterMapClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapDidTileRenderedListener;
import ctrip.android.map.adapter.listener.OnAdapterMapDoubleClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapLongClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapPoiClickListener;
import ctrip.android.map.adapter.listener.OnAdapterMapReadyListener;
import ctrip.android.map.adapter.listener.OnAdapterMapShotResultListener;
import ctrip.android.map.adapter.listener.OnAdapterMapStatusCallback;
import ctrip.android.map.adapter.listener.OnAdapterMapStatusChangeListener;
import ctrip.android.map.adapter.listener.OnCoordinatesToPixelsCallback;
import ctrip.android.map.adapter.listener.OnPixelsToCoordinatesCallback;
import ctrip.android.map.adapter.location.CAdapterMapLocationCallback;
import ctrip.android.map.adapter.location.CAdapterMapLocationOptions;
import ctrip.android.map.adapter.model.CAdapterMapBoundsAndPaddingOptions;
import ctrip.android.map.adapter.model.CAdapterMapCenterZoomOptions;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapDidTileRenderedInfo;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.model.CAdapterMapPointPixel;
import ctrip.android.map.adapter.model.CAdapterMapPreviousMapInfo;
import ctrip.android.map.adapter.model.CAdapterMapShotOptions;
import ctrip.android.map.adapter.model.CAdapterMapStatus;
import ctrip.android.map.adapter.model.CAdapterMapTypeIdOptions;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;
import ctrip.android.map.adapter.model.CAdapterScaleControlOptions;
import ctrip.android.map.adapter.model.CMapStyleOptions;
import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayer;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CAdapterMapOverlay;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.service.district.CAdapterMapDistrictSearchCallbackInfo;
import ctrip.android.map.adapter.service.district.CAdapterSearchDistrictOptions;
import ctrip.android.map.adapter.service.district.OnAdapterMapDistrictSearchResultListener;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchCallbackInfo;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchOptions;
import ctrip.android.map.adapter.service.route.OnRouterSearchResultListener;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements eight web view listener interfaces so that one object receives every map event the
 * web view reports and can translate it for the adapter-level listeners.
 */
@ProguardKeep
public class CAdapterGoogleMapView extends FrameLayout implements ICAdapterMap, ICAdapterMapInternal,
        CAdapterGoogleMapWebView.OnGoogleMapReadyListener,
        CAdapterGoogleMapWebView.OnGoogleMapStatusChangeListener,
        CAdapterGoogleMapWebView.OnGoogleMapClickListener,
        CAdapterGoogleMapWebView.OnGoogleMapLongClickListener,
        CAdapterGoogleMapWebView.OnGoogleMapDoubleClickListener,
        CAdapterGoogleMapWebView.OnGoogleMapPoiClickListener,
        CAdapterGoogleMapWebView.OnGoogleMarkerClickListener,
        CAdapterGoogleMapWebView.OnGoogleMapLoadResultListener {
    /**
     * Kept after construction because it is passed to the web view and later read for isRealZoom
     * when converting map status results.
     */
    private final CAdapterMapInitProps mMapInitProps;
    /**
     * Each caller listener field holds one listener at a time; its setter replaces the previous
     * value, and passing null silences that event.
     */
    private OnAdapterMapStatusChangeListener mOnAdapterMapStatusChangeListener;
    private OnAdapterMapClickListener mOnAdapterMapClickListener;
    private OnAdapterMapLongClickListener mOnAdapterMapLongClickListener;
    private OnAdapterMapDoubleClickListener mOnAdapterMapDoubleClickListener;
    private OnAdapterMapPoiClickListener mOnAdapterMapPoiClickListener;
    /**
     * Only holds a listener registered before the map became ready; once ready, new ready
     * listeners are called directly instead of stored.
     */
    private OnAdapterMapReadyListener mOnAdapterMapReadyListener;
    private OnAdapterMapAvailableListener mOnAdapterMapAvailableListener;
    /**
     * Created in init and never replaced, so it is non-null for the life of the view; every
     * manager below wraps this same instance.
     */
    private CAdapterGoogleMapWebView mGoogleMapWebView;
    private CAdapterGoogleMapStatusManager mMapStatusUpdateManager;
    private CAdapterGoogleOverlaysManager mOverlaysManager;
    private CAdapterGoogleMarkersManager mMarkersManager;
    private CAdapterGoogleMapFeatureLayerManager mFeatureLayerManager;
    /**
     * Stays null until the first showLocationMarker call, which is why onDestroy checks it before
     * use.
     */
    private CAdapterGoogleMapLocationManager mGoogleMapLocationManager;
    private CAdapterGoogleMapComplianceManager mComplianceManager;
    /**
     * Set to true in onGoogleMapReady and never reset, so the ready callback path is one-way.
     */
    private boolean mIsMapReady;

    public CAdapterGoogleMapView(@NonNull Context context, CAdapterMapInitProps props) {
        super(context);
        this.mMapInitProps = props;
        init();
    }

    /**
     * Order matters: the web view must exist before the status, overlay, marker and feature-layer
     * managers, which each take it in their constructor, and the compliance manager needs the
     * overlay and marker managers already built.
     */
    private void init() {
        mGoogleMapWebView = new CAdapterGoogleMapWebView(getContext(), mMapInitProps);
        // The web view fills the whole frame, so this layout's size is the map's size.
        addView(mGoogleMapWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGoogleMapWebView.setOnMapStatusChangeListener(this);
        mGoogleMapWebView.setOnMapClickListener(this);
        mGoogleMapWebView.setOnMapLongClickListener(this);
        mGoogleMapWebView.setOnMapDoubleClickListener(this);
        mGoogleMapWebView.setOnMapReadyListener(this);
        mGoogleMapWebView.setOnMapPoiClickListener(this);
        mGoogleMapWebView.setOnMarkerClickListener(this);
        mGoogleMapWebView.setOnGoogleMapLoadResultListener(this);
        mMapStatusUpdateManager = new CAdapterGoogleMapStatusManager(mGoogleMapWebView);
        mOverlaysManager = new CAdapterGoogleOverlaysManager(mGoogleMapWebView);
        mMarkersManager = new CAdapterGoogleMarkersManager(mGoogleMapWebView);
        mComplianceManager = new CAdapterGoogleMapComplianceManager(mOverlaysManager, mMarkersManager);
        mFeatureLayerManager = new CAdapterGoogleMapFeatureLayerManager(mGoogleMapWebView);

        // Each real zoom change recomputes border line visibility from the zoom together with the
        // web view's current language and region.
        mGoogleMapWebView.setOnGoogleMapRealZoomChange(new CAdapterGoogleMapWebView.OnGoogleMapRealZoomChange() {
            @Override
            public void onRealZoomChange(float zoom) {
                mComplianceManager.setBorderLineVisibleByZoom(zoom, mGoogleMapWebView.getCurrentLanguage(),
                        mGoogleMapWebView.getCurrentRegion());
            }
        });
        // The POI-collided marker setup is handed to ThreadUtils.runOnUiThread and uses the
        // language the web view reports when the runnable executes.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mComplianceManager.addPoiCollidedMakers(mGoogleMapWebView.getCurrentLanguage());
            }
        });
    }

    @Override
    public void setOnAdapterMapReadyListener(OnAdapterMapReadyListener listener) {
        // A null listener is ignored and does not clear one stored earlier.
        if (listener == null) return;
        // After the map is ready the listener is invoked immediately and not stored; before that
        // it is stored, replacing any earlier pending one, so only the last registered listener
        // hears the ready event.
        if (mIsMapReady) {
            listener.onMapReady();
        } else {
            this.mOnAdapterMapReadyListener = listener;
        }
    }

    @Override
    public void setOnAdapterMapAvailableListener(OnAdapterMapAvailableListener listener) {
        this.mOnAdapterMapAvailableListener = listener;
    }

    @Override
    public void setOnAdapterMapDidTileRenderedListener(OnAdapterMapDidTileRenderedListener listener) {
        // With a null listener nothing is passed to the web view, so any tile-rendered listener
        // installed earlier stays in place.
        if (listener != null) {
            mGoogleMapWebView.setOnGoogleMapDidTileRenderedListener(new CAdapterGoogleMapWebView.OnGoogleMapDidTileRenderedListener() {
                @Override
                public void onTileRendered() {
                    // Each render event produces a fresh info object with code 0 and the GOOGLE
                    // map type value.
                    CAdapterMapDidTileRenderedInfo info = new CAdapterMapDidTileRenderedInfo();
                    info.setCode(0);
                    info.setMapType(getAdapterMapType().getValue());
                    listener.onDidTileRendered(info);
                }
            });
        }
    }

    @Override
    public boolean isMapTileRendered() {
        // Reads the web view's field directly, so the answer reflects whatever that field holds at
        // the moment of the call.
        return mGoogleMapWebView.mMapTileRendered;
    }

    /**
     * Returns the web view's base log fields; routeSearch copies them into a new HashMap before
     * adding its own entries.
     */
    private Map<String, Object> createBaseLogMap() {
        return mGoogleMapWebView.createBaseLogMap();
    }

    @Override
    public CAdapterMapType getAdapterMapType() {
        return CAdapterMapType.GOOGLE;
    }

    @Override
    public void setPreviousMapInfo(CAdapterMapPreviousMapInfo previousMapInfo) {

    }

    /**
     * The flag is set before the listener runs, so a ready listener registered from inside that
     * callback is invoked right away rather than stored. The stored listener is not cleared after
     * the call.
     */
    @Override
    public void onGoogleMapReady() {
        mIsMapReady = true;
        if (mOnAdapterMapReadyListener != null) {
            mOnAdapterMapReadyListener.onMapReady();
        }
    }

    /**
     * Null status values are dropped rather than forwarded.
     */
    @Override
    public void onGoogleMapStatusChangeFinish(CAdapterMapStatus status) {
        if (mOnAdapterMapStatusChangeListener != null && status != null) {
            mOnAdapterMapStatusChangeListener.onAdapterMapStatusChangeFinish(status);
        }
    }

    @Override
    public void onGoogleMapRegionWillChange(CAdapterMapStatus status) {
        if (mOnAdapterMapStatusChangeListener != null && status != null) {
            mOnAdapterMapStatusChangeListener.onAdapterMapRegionWillChange(status);
        }
    }

    /**
     * Each click-type callback converts the Google point model to the generic model and skips the
     * event if either the listener or the point is null.
     */
    @Override
    public void onGoogleMapClick(CAdapterGoogleMapClickPointModel point) {
        if (mOnAdapterMapClickListener != null && point != null) {
            mOnAdapterMapClickListener.onMapClick(point.toCAdapterMapClickPointModel());
        }
    }

    @Override
    public void onGoogleMapLongClick(CAdapterGoogleMapClickPointModel point) {
        if (mOnAdapterMapLongClickListener != null && point != null) {
            mOnAdapterMapLongClickListener.onMapLongClick(point.toCAdapterMapClickPointModel());
        }
    }

    @Override
    public void onGoogleMapDoubleClick(CAdapterGoogleMapClickPointModel point) {
        if (mOnAdapterMapDoubleClickListener != null && point != null) {
            mOnAdapterMapDoubleClickListener.onMapDoubleClick(point.toCAdapterMapClickPointModel());
        }
    }

    @Override
    public void onGoogleMapPoiClick(CAdapterGoogleMapClickPointModel point) {
        if (mOnAdapterMapPoiClickListener != null && point != null) {
            mOnAdapterMapPoiClickListener.onMapPoiClick(point.toCAdapterMapClickPointModel());
        }
    }

    /**
     * Delivery is posted through ThreadUtils.runOnUiThread, and the listener field is read when
     * the runnable runs, so the listener stored at that moment receives the result.
     */
    @Override
    public void onGoogleMapLoadResult(final boolean isSuccess, final String errorInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOnAdapterMapAvailableListener != null) {
                    // The previous-map info bundles the map type, the web view's load start
                    // timestamp and the error text from the load result.
                    mOnAdapterMapAvailableListener.onMapAvailableResult(isSuccess, new CAdapterMapPreviousMapInfo(
                            getAdapterMapType(), mGoogleMapWebView.getMapStartLoadTimestamp(), errorInfo));
                }
            }
        });
    }

    @Override
    public void setOnAdapterMapStatusChangeListener(OnAdapterMapStatusChangeListener listener) {
        this.mOnAdapterMapStatusChangeListener = listener;
    }

    @Override
    public void setOnAdapterMapClickListener(OnAdapterMapClickListener listener) {
        this.mOnAdapterMapClickListener = listener;
    }

    @Override
    public void setOnAdapterMapLongClickListener(OnAdapterMapLongClickListener listener) {
        this.mOnAdapterMapLongClickListener = listener;
    }

    @Override
    public void setOnAdapterMapDoubleClickListener(OnAdapterMapDoubleClickListener listener) {
        this.mOnAdapterMapDoubleClickListener = listener;
    }

    @Override
    public void setOnAdapterMapPoiClickListener(OnAdapterMapPoiClickListener listener) {
        this.mOnAdapterMapPoiClickListener = listener;
    }

    /**
     * Both centre and zoom go through the status manager, which applies them to the web view.
     */
    @Override
    public void setCenterAndZoom(CAdapterMapCenterZoomOptions options) {
        mMapStatusUpdateManager.setGoogleMapStatus(options);
    }

    @Override
    public void setZoom(float zoom) {
        // Only the zoom is set; the other option fields keep their defaults, and the status
        // manager decides how unset fields are treated.
        CAdapterMapCenterZoomOptions options = new CAdapterMapCenterZoomOptions();
        options.setZoom(zoom);
        mMapStatusUpdateManager.setGoogleMapStatus(options);
    }

    @Override
    public void fitBoundsWithPadding(CAdapterMapBoundsAndPaddingOptions options) {
        mMapStatusUpdateManager.fitBoundsWithPadding(options);
    }

    /**
     * Asynchronous: the result arrives through the web view callback. A null callback drops the
     * result, and a null Google status yields a null adapter status. Conversion uses the init
     * props' isRealZoom flag.
     */
    @Override
    public void getAdapterMapStatus(final OnAdapterMapStatusCallback callback) {
        mGoogleMapWebView.getMapStatus(new CAdapterGoogleMapWebView.OnGoogleGetMapStatusListener() {
            @Override
            public void onGoogleGetMapStatusCallback(CAdapterGoogleMapStatus googleMapStatus) {
                if (callback != null) {
                    callback.onResult(googleMapStatus != null ? googleMapStatus.convertCMapStatus(mMapInitProps.isRealZoom()) : null);
                }
            }
        });
    }

    @Override
    public void setMinZoom(float minZoom) {
        mGoogleMapWebView.setMinZoom(minZoom);
    }

    @Override
    public void setMaxZoom(float maxZoom) {
        mGoogleMapWebView.setMaxZoom(maxZoom);
    }

    @Override
    public void enableTilt(boolean enable) {
        mGoogleMapWebView.enableTilt(enable);
    }

    @Override
    public void enableRotate(boolean enable) {
        mGoogleMapWebView.enableRotate(enable);
    }

    /**
     * No-op: style options are not applied to this map.
     */
    @Override
    public void setMapStyle(CMapStyleOptions options) {
    }

    @Override
    public void setScaleControl(CAdapterScaleControlOptions options) {
        mGoogleMapWebView.setScaleControl(options);
    }

    /**
     * A null list is ignored; otherwise each overlay's options are collected in list order and
     * passed to the overlays manager in one call.
     */
    @Override
    public void addOverlays(List<CAdapterMapOverlay> overlays) {
        if (mOverlaysManager != null && overlays != null) {
            List<COverlayOptions> list = new ArrayList<>();
            for (CAdapterMapOverlay overlay : overlays) {
                list.add(overlay.getOverlayOptions());
            }
            mOverlaysManager.addOverlays(list);
        }
    }

    /**
     * Removal works by identify strings, so overlays are matched by identify rather than by
     * object.
     */
    @Override
    public void removeOverlays(List<CAdapterMapOverlay> overlays) {
        if (mOverlaysManager != null && overlays != null) {
            List<String> identifies = new ArrayList<>();
            for (CAdapterMapOverlay cAdapterMapOverlay : overlays) {
                identifies.add(cAdapterMapOverlay.getIdentify());
            }
            mOverlaysManager.removeOverlays(identifies);
        }
    }

    /**
     * Each marker is bound to this view before its options are collected, and all options then go
     * to the markers manager as one batch.
     */
    @Override
    public void addMarkers(List<CAdapterMapMarker> markers) {
        if (mMarkersManager != null && markers != null) {
            List<CMarkerOptions> options = new ArrayList<>();
            for (CAdapterMapMarker cAdapterMapMarker : markers) {
                cAdapterMapMarker.bindMap(this);
                options.add(cAdapterMapMarker.getMarkerOptions());
            }
            mMarkersManager.addMarkers(options);
        }
    }

    /**
     * Markers are removed by their identify strings, collected in list order.
     */
    @Override
    public void removeMarkers(List<CAdapterMapMarker> markers) {
        if (mMarkersManager != null && markers != null) {
            List<String> identifies = new ArrayList<>();
            for (CAdapterMapMarker cAdapterMapMarker : markers) {
                identifies.add(cAdapterMapMarker.getIdentify());
            }
            mMarkersManager.removeMarkers(identifies);
        }
    }

    /**
     * No-op: only resume, pause and destroy are forwarded to the web view.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        mGoogleMapWebView.onResume();
    }

    @Override
    public void onPause() {
        mGoogleMapWebView.onPause();
    }

    @Override
    public void onStop() {

    }

    /**
     * The web view is always destroyed; the location manager is destroyed only if
     * showLocationMarker created it.
     */
    @Override
    public void onDestroy() {
        mGoogleMapWebView.onDestroy();
        if (mGoogleMapLocationManager != null) {
            mGoogleMapLocationManager.onDestroy();
        }

    }

    /**
     * No-op: nothing is released on low memory.
     */
    @Override
    public void onLowMemory() {

    }

    /**
     * The list is passed through unchanged, so null handling is left to the feature layer manager.
     */
    @Override
    public void addFeatureLayers(List<CAdapterMapFeatureLayer> featureLayers) {
        if (mFeatureLayerManager != null) {
            mFeatureLayerManager.addFeatureLayers(featureLayers);
        }
    }

    @Override
    public void removeFeatureLayers(List<CAdapterMapFeatureLayer> featureLayers) {
        if (mFeatureLayerManager != null) {
            mFeatureLayerManager.removeFeatureLayers(featureLayers);
        }
    }

    /**
     * Null options fall back to snapshot mode 0; the listener is handed straight to the web view.
     */
    @Override
    public void getMapShot(CAdapterMapShotOptions options, OnAdapterMapShotResultListener listener) {
        mGoogleMapWebView.snapshot(options != null ? options.snapshotMode : 0, listener);
    }

    /**
     * The location manager is created on first call with this view and then reused for later
     * calls.
     */
    @Override
    public void showLocationMarker(CAdapterMapLocationOptions locationOptions, CAdapterMapLocationCallback locationCallback) {
        if (mGoogleMapLocationManager == null) {
            mGoogleMapLocationManager = new CAdapterGoogleMapLocationManager(getContext(), this);
        }
        mGoogleMapLocationManager.showLocationMarker(locationOptions, locationCallback);
    }

    /**
     * District search is not supported here: a failure result with a fixed message is reported
     * synchronously to a non-null listener, and nothing is sent to the web view.
     */
    @Override
    public void districtSearch(CAdapterSearchDistrictOptions options, OnAdapterMapDistrictSearchResultListener resultListener) {
        if (resultListener != null) {
            CAdapterMapDistrictSearchCallbackInfo info = new CAdapterMapDistrictSearchCallbackInfo();
            info.setSuccess(false);
            info.setErrorMsg("This map does not support this method");
            resultListener.callback(info);
        }
    }

    /**
     * Marker taps arrive as an identify string, and the markers manager resolves which marker was
     * hit.
     */
    @Override
    public void onGoogleMarkerClick(String identify) {
        mMarkersManager.onGoogleMarkerClick(identify);
    }

    /**
     * The update is keyed by the marker's identify, so the marker argument must be non-null here.
     */
    @Override
    public void updateMarkerAttributes(CAdapterMapMarker marker, CAdapterMapUpdateMarkerAttributes markerAttributes) {
        if (mMarkersManager != null) {
            mMarkersManager.updateMarkerAttributes(marker.getIdentify(), markerAttributes);
        }
    }

    @Override
    public void clickablePoi(boolean isClickable) {
        mGoogleMapWebView.clickablePoi(isClickable);
    }

    /**
     * Conversion runs in the web view and reports asynchronously; a null callback drops the
     * result.
     */
    @Override
    public void coordinatesToPixels(List<CAdapterMapCoordinate> input, final OnCoordinatesToPixelsCallback callback) {
        mGoogleMapWebView.convertLatLngsToPixels(input, new CAdapterGoogleMapWebView.OnConvertLatLngsToPixelsResultListener() {
            @Override
            public void onResult(List<CAdapterMapPointPixel> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Same asynchronous pattern as coordinatesToPixels, in the reverse direction; results are
     * passed on as returned.
     */
    @Override
    public void pixelsToCoordinates(List<CAdapterMapPointPixel> input, final OnPixelsToCoordinatesCallback callback) {
        mGoogleMapWebView.convertPixelsToLatLngs(input, new CAdapterGoogleMapWebView.OnConvertPixelsToLatLngsResultListener() {
            @Override
            public void onResult(List<CAdapterMapCoordinate> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * The start time is taken before the request so the logged duration covers the whole round
     * trip.
     */
    @Override
    public void routeSearch(CAdapterRouteSearchOptions options, final OnRouterSearchResultListener resultListener) {
        final long startRequestTime = System.currentTimeMillis();
        mGoogleMapWebView.routeSearch(options, new CAdapterGoogleMapWebView.OnGoogleRouteSearchResultListener() {
            @Override
            public void onResult(CAdapterRouteSearchCallbackInfo callbackInfo) {
                // The caller hears the result before logging runs, so a failure in the logging
                // steps cannot stop delivery.
                if (resultListener != null) {
                    resultListener.callback(callbackInfo);
                }
                // The base log map is copied so the entries added here do not change the web
                // view's own map.
                Map<String, Object> logMapResult = new HashMap<>(createBaseLogMap());
                // Params and outcome are logged only when both the result and the options are
                // non-null; otherwise only the base fields and duration are recorded.
                if (callbackInfo != null && options != null) {
                    // Exceptions from fastjson serialization are swallowed, so a failure to
                    // serialize the options only leaves out the params entry.
                    try {
                        logMapResult.put("params", JSON.toJSONString(options));
                    } catch (Exception ignore) {
                    }
                    logMapResult.put("isSuccess", callbackInfo.isSuccess());
                    logMapResult.put("errorMsg", callbackInfo.getErrorMsg());
                }
                // Elapsed milliseconds are divided by 1000f to give seconds, so a 1500 ms search
                // is logged as 1.5.
                CAdapterMapLogUtil.logRouteSearch((System.currentTimeMillis() - startRequestTime) / 1000f, logMapResult);
            }
        });
    }

    @Override
    public void setMapTypeId(CAdapterMapTypeIdOptions options) {
        // Null options, or a null or empty googleMapTypeId (TextUtils.isEmpty covers both), leave
        // the current map type unchanged.
        if (options != null && !TextUtils.isEmpty(options.googleMapTypeId)) {
            mGoogleMapWebView.setMapTypeId(options.googleMapTypeId);
        }
    }
}
