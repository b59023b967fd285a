/*
 * Hosts a Baidu map inside a FrameLayout and exposes it through the adapter map interfaces. The
 * constructor sets up the SDK and creates either a MapView or a TextureMapView, depending on the
 * init props. It then registers this object for the SDK's load, status, click, render, tile and
 * marker callbacks, and creates managers for status updates, style, overlays and markers. SDK
 * callbacks are converted into adapter models and passed to whichever adapter listeners are set.
 * Camera moves and scale-control changes made before onMapLoaded are queued and run once the map
 * loads. After a failed creation or onDestroy, most calls quietly do nothing.
 */
package ctrip.android.map.adapter.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.adapter.ICAdapterMap;
import ctrip.android.map.adapter.ICAdapterMapInternal;
import ctrip.android.map.adapter.baidu.managers.CAdapterBaiduMapLocationManager;
import ctrip.android.map.adapter.baidu.managers.CAdapterBaiduMapStatusUpdateManager;
import ctrip.android.map.adapter.baidu.managers.CAdapterBaiduMapStyleManager;
import ctrip.android.map.adapter.baidu.overlay.CAdapterBaiduMarkersManager;
import ctrip.android.map.adapter.baidu.overlay.CAdapterBaiduOverlaysManager;
import ctrip.android.map.adapter.baidu.service.CAdapterBaiduDistrictSearchService;
import ctrip.android.map.adapter.baidu.service.CAdapterBaiduRouteService;
import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.externalapi.CAdapterMapLogApiProvider;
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
import ctrip.android.map.adapter.model.CAdapterMapClickPointModel;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapDidTileRenderedInfo;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.model.CAdapterMapLogStep;
import ctrip.android.map.adapter.model.CAdapterMapPointPixel;
import ctrip.android.map.adapter.model.CAdapterMapPreviousMapInfo;
import ctrip.android.map.adapter.model.CAdapterMapShotOptions;
import ctrip.android.map.adapter.model.CAdapterMapShotResult;
import ctrip.android.map.adapter.model.CAdapterMapTypeIdOptions;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;
import ctrip.android.map.adapter.model.CAdapterScaleControlOptions;
import ctrip.android.map.adapter.model.CMapStyleOptions;
import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayer;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CAdapterMapOverlay;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.COverlayOptions;
import ctrip.android.map.adapter.service.district.CAdapterSearchDistrictOptions;
import ctrip.android.map.adapter.service.district.OnAdapterMapDistrictSearchResultListener;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchCallbackInfo;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchOptions;
import ctrip.android.map.adapter.service.route.OnRouterSearchResultListener;
import ctrip.android.map.adapter.task.CAdapterMapWaitTask;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;
import ctrip.android.map.adapter.util.CAdapterMapUtil;
import ctrip.foundation.ProguardKeep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as both the view and the listener for every Baidu callback it registers, so
 * the SDK calls back into the methods below rather than into separate listener objects.
 */
@ProguardKeep
public class CAdapterBaiduMapView extends FrameLayout implements ICAdapterMap, ICAdapterMapInternal,
        BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapRenderValidDataListener,
        BaiduMap.OnMapDoubleClickListener,
        BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapTileLoadedCallback {
    /**
     * Read during construction for the map type, the choice of texture view, the zoom range, the
     * initial center and zoom, and the operate-layer flag; also read for the biztype in every log
     * map.
     */
    private final CAdapterMapInitProps mInitProps;
    /**
     * Only one of mBaiduMapView and mTextureMapView is ever created, chosen by
     * isUseTextureMapView; the other stays null, which is why the lifecycle and scale-control
     * methods null-check both.
     */
    private MapView mBaiduMapView;
    private TextureMapView mTextureMapView;
    /**
     * Stays null when creating the view throws; isMapValid() requires it to be non-null.
     */
    private BaiduMap mBaiduMap;
    /**
     * Set true once the map is created and back to false in onDestroy; isMapValid() combines it
     * with the null check on mBaiduMap.
     */
    private boolean isMapValid;
    /**
     * Ensures the SDK teardown in onDestroy runs only once, even if onDestroy is called several
     * times.
     */
    private boolean mHasCallDestroy;
    private UiSettings mUiSettings;
    private OnAdapterMapStatusChangeListener mOnAdapterMapStatusChangeListener;
    private OnAdapterMapReadyListener mOnAdapterMapReadyListener;
    private OnAdapterMapClickListener mOnAdapterMapClickListener;
    private OnAdapterMapLongClickListener mOnAdapterMapLongClickListener;
    private OnAdapterMapPoiClickListener mOnAdapterMapPoiClickListener;
    private OnAdapterMapDoubleClickListener mOnAdapterMapDoubleClickListener;
    /**
     * Holds tasks registered before the map has loaded; onMapLoaded drains it by calling execute.
     */
    private final CAdapterBaiduWaitLoadedTaskExecutor mLoadTaskExecutor =
            new CAdapterBaiduWaitLoadedTaskExecutor();
    /**
     * Set only by onMapLoaded; it decides whether waiting tasks run at once, whether the ready
     * listener is called immediately, and whether a map shot can be taken.
     */
    private boolean mIsMapLoaded;
    private CAdapterBaiduMapStatusUpdateManager mMapStatusUpdateManager;
    private CAdapterBaiduMapStyleManager mMapStyleManager;
    private CAdapterBaiduOverlaysManager mOverlaysManager;
    private CAdapterBaiduMarkersManager mMarkersManager;
    /**
     * Controls onMapPoiClick: when true, POI taps go to the POI listener together with their uid;
     * when false, they are reported as ordinary map clicks.
     */
    private boolean mClickablePoi;
    /**
     * The status last reported to the finish listener, used to drop repeated finish callbacks that
     * carry an equal value.
     */
    private MapStatus mLastMapStatus;
    /**
     * The Baidu style id from the most recent setMapStyle call with non-null options.
     */
    private String mCurrentBaiduMapId;
    /**
     * Created at the start of initBaiduMapView, so it already exists when the creation-failure
     * path reports the failure to it; it receives the load result and is destroyed in onDestroy.
     */
    private CAdapterBaiduMapLoadStatusMonitor mLoadStatusMonitor;
    /**
     * Starts at 1, so a finish callback that arrives before any start callback reports reason 1.
     */
    private int mLastRegionChangeReason = 1;
    /**
     * Wall-clock milliseconds taken at the start of view creation; it is the base for
     * getLoadSpendTime and is passed on in the map-available info.
     */
    private long mMapStartLoadTimestamp;
    private OnAdapterMapDidTileRenderedListener mOnAdapterMapDidTileRenderedListener;
    /**
     * Becomes true on the first successful tile render (code 0) and never resets; it lets a
     * listener attached later receive a replayed success.
     */
    private boolean mMapTileRendered;
    private CAdapterBaiduMapLocationManager mBaiduMapLocationManager;
    private CAdapterMapPreviousMapInfo mPreviousMapInfo;
    private OnAdapterMapAvailableListener mOnAdapterMapAvailableListener;
    /**
     * Boxed so that null can mean "no result yet"; only the first result is kept.
     */
    private Boolean mMapAvailableResult;
    private String mMapAvailableReason;
    /**
     * True until the first render error has been logged, so only that error's log carries
     * isFirst=true.
     */
    private boolean mIsFirstRenderError = true;

    /**
     * Everything runs synchronously, so when the constructor returns the view has been added and
     * the SDK listeners registered, unless creation failed.
     */
    public CAdapterBaiduMapView(@NonNull Context context, CAdapterMapInitProps initProps) {
        super(context);
        this.mInitProps = initProps;
        init();
    }


    private void init() {
        // The SDK setup call runs before any MapView or TextureMapView is constructed.
        initBaiduMapSdk();
        initBaiduMapView();
    }

    private static void initBaiduMapSdk() {
        CAdapterBaiduMapSDKUtil.initBaiduMapSdk();
    }

    private void initBaiduMapView() {
        // Taken before any other step, so the measured load times include view construction.
        mMapStartLoadTimestamp = System.currentTimeMillis();
        CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.INIT_MAP_VIEW_START, "initBaiduMapView",
                getAdapterMapType(), createBaseLogMap());
        mLoadStatusMonitor = new CAdapterBaiduMapLoadStatusMonitor(this);
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        // Null when the props give no recognized Baidu type name; in that case the SDK's own
        // default map type is kept.
        Integer baiduMapTypeByOptions = getBaiduMapTypeByOptions(mInitProps.getMapTypeId());
        if (baiduMapTypeByOptions != null) {
            baiduMapOptions.mapType(baiduMapTypeByOptions);
        }

        // The compass, overlooking, rotation, scale and zoom controls all start off; enableRotate,
        // enableTilt and setScaleControl can turn the matching features on later.
        baiduMapOptions.logoPosition(LogoPosition.logoPostionleftBottom);
        baiduMapOptions.compassEnabled(false);
        baiduMapOptions.overlookingGesturesEnabled(false);
        baiduMapOptions.rotateGesturesEnabled(false);
        baiduMapOptions.scaleControlEnabled(false);
        baiduMapOptions.zoomControlsEnabled(false);
        // Throwable is caught so that an Error raised while building the SDK view does not escape
        // the constructor. The failure is reported to the monitor and logged, and the method
        // returns before any manager is created; every later call that null-checks those managers
        // then does nothing.
        try {
            if (mInitProps.isUseTextureMapView()) {
                mTextureMapView = new TextureMapView(getContext(), baiduMapOptions);
                CAdapterBaiduMapUIUpdate.updateScaleTypedValue(mTextureMapView);
                addView(mTextureMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mBaiduMap = mTextureMapView.getMap();
            } else {
                mBaiduMapView = new MapView(getContext(), baiduMapOptions);
                CAdapterBaiduMapUIUpdate.updateScaleTypedValue(mBaiduMapView);
                addView(mBaiduMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mBaiduMap = mBaiduMapView.getMap();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            mBaiduMap = null;
            String reason = "new MapView error," + t.toString();
            if (mLoadStatusMonitor != null) {
                mLoadStatusMonitor.onLoadStatusResult(false, reason);
            }
            CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.INIT_MAP_VIEW_FAIL, reason,
                    getAdapterMapType(), createBaseLogMap());
            return;
        }
        // Listeners and managers are set up only when getMap returned a map; otherwise the fields
        // stay null and isMapValid stays false.
        if (mBaiduMap != null) {
            isMapValid = true;
            mHasCallDestroy = false;
            mUiSettings = mBaiduMap.getUiSettings();
            mBaiduMap.showOperateLayer(mInitProps.isBdShowOperateLayer());
            mBaiduMap.setOnMapLoadedCallback(this);
            mBaiduMap.setOnMapStatusChangeListener(this);
            mBaiduMap.setOnMapClickListener(this);
            mBaiduMap.setOnMapLongClickListener(this);
            mBaiduMap.setOnMapRenderValidDataListener(this);
            mBaiduMap.setOnMapDoubleClickListener(this);
            mBaiduMap.setOnMarkerClickListener(this);
            mBaiduMap.setOnMapTileLoadedCallback(this);
            // Each manager receives this view. The style manager receives both SDK views, and
            // exactly one of them is null.
            mMapStatusUpdateManager = new CAdapterBaiduMapStatusUpdateManager(this, mBaiduMap);
            mMapStyleManager = new CAdapterBaiduMapStyleManager(this, mBaiduMapView, mTextureMapView);
            this.mOverlaysManager = new CAdapterBaiduOverlaysManager(this);
            this.mMarkersManager = new CAdapterBaiduMarkersManager(this);
            // This must run after mMapStatusUpdateManager is created, because the initial center
            // and zoom are applied through that manager.
            initMapSettings();
        }
    }

    /**
     * Applies the zoom range, then sets the initial center and zoom at once, without animation and
     * without waiting for the map to load. Custom limits are used only when both min and max are
     * greater than 0; for example, min 3 with max 0 falls back to both defaults. The initial zoom
     * falls back to the default only when it is negative, so a zoom of 0 is kept.
     */
    private void initMapSettings() {
        float maxZoom = CAdapterMapInitProps.DEFAULT_MAX_ZOOM;
        float minZoom = CAdapterMapInitProps.DEFAULT_MIN_ZOOM;
        if (mInitProps.getMinZoom() > 0 && mInitProps.getMaxZoom() > 0) {
            maxZoom = mInitProps.getMaxZoom();
            minZoom = mInitProps.getMinZoom();
        }
        setMaxAndMinZoomLevelInternal(maxZoom, minZoom);
        if (mUiSettings != null) {
            mUiSettings.setEnlargeCenterWithDoubleClickEnable(false);
        }
        if (mMapStatusUpdateManager != null) {
            CAdapterMapCenterZoomOptions mapCenterZoomOptions = new CAdapterMapCenterZoomOptions();
            mapCenterZoomOptions.setZoom(mInitProps.getZoom() >= 0 ? mInitProps.getZoom() : CAdapterMapInitProps.DEFAULT_INIT_ZOOM);
            mapCenterZoomOptions.setCenter(mInitProps.getCenterCoordinate());
            mapCenterZoomOptions.setAnimate(false);
            mMapStatusUpdateManager.setBaiduMapStatus(mapCenterZoomOptions);

        }
    }

    /**
     * Every render result, success or error, is logged and forwarded to the listener. Only the
     * first code-0 result logs first-tile timing. When a previous map's start time is known, the
     * second figure is measured from that earlier start instead of this view's own start; with no
     * previous map, both figures are equal.
     */
    private void onMapTileRendered(int code, String msg) {
        if (code == 0) {
            if (!mMapTileRendered) {
                mMapTileRendered = true;
                Map<String, Object> logData = createBaseLogMap();
                float firstTileSpendTime = getLoadSpendTime();
                long previousMapStartLoadTime = getPreviousMapStartLoadTime();
                float firstTileRenderedLoadSpendTime;
                if (previousMapStartLoadTime > 0) {
                    firstTileRenderedLoadSpendTime = CAdapterMapUtil.calculateSpeedTimeWithTimestamp(previousMapStartLoadTime,
                            System.currentTimeMillis());
                } else {
                    firstTileRenderedLoadSpendTime = firstTileSpendTime;
                }
                CAdapterMapLogUtil.logFirstTileRendered(firstTileSpendTime, firstTileRenderedLoadSpendTime, logData);
            }
        }
        CAdapterMapLogUtil.logTileRendered(createBaseLogMap());
        callbackRenderedResult(code, msg);

    }

    /**
     * Does nothing when no listener is set; the info carries the SDK code, the message and the
     * Baidu map type value.
     */
    private void callbackRenderedResult(int code, String msg) {
        if (mOnAdapterMapDidTileRenderedListener != null) {
            CAdapterMapDidTileRenderedInfo info = new CAdapterMapDidTileRenderedInfo();
            info.setCode(code);
            info.setUserInfo(msg);
            info.setMapType(getAdapterMapType().getValue());
            mOnAdapterMapDidTileRenderedListener.onDidTileRendered(info);
        }
    }

    /**
     * Once the map has loaded, the task runs at once on the calling thread; before that, it waits
     * in the executor until onMapLoaded.
     */
    private void registerWaitMapLoadedTask(CAdapterMapWaitTask task) {
        if (mIsMapLoaded) {
            task.run();
        } else {
            this.mLoadTaskExecutor.registerExecutor(task);
        }
    }

    /**
     * The manager is checked inside the task, because it is null when view creation failed and the
     * task may run later.
     */
    private void setBaiduMapStatusInner(final CAdapterMapCenterZoomOptions cCenterCoordinateOptions) {
        registerWaitMapLoadedTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (mMapStatusUpdateManager != null) {
                    mMapStatusUpdateManager.setBaiduMapStatus(cCenterCoordinateOptions);
                }
            }
        });
    }

    /**
     * The SDK call is skipped unless the map exists and both limits are at least 0; for example,
     * setMinZoom(-1) leaves the range unchanged.
     */
    private void setMaxAndMinZoomLevelInternal(float maxZoomLevel, float minZoomLevel) {
        if (mBaiduMap != null && maxZoomLevel >= 0 && minZoomLevel >= 0) {
            mBaiduMap.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
        }
    }


    /**
     * Applies the setting to whichever view exists, since only one is ever created.
     */
    private void setScaleControlEnabledInner(boolean enable) {
        if (mBaiduMapView != null) {
            mBaiduMapView.showScaleControl(enable);
        }
        if (mTextureMapView != null) {
            mTextureMapView.showScaleControl(enable);
        }
    }

    /**
     * Builds a click model with a null POI id and forwards it only when a click listener is set.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mOnAdapterMapClickListener != null) {
            CAdapterMapClickPointModel clickPointModel = createClickPointModel(latLng, null);
            mOnAdapterMapClickListener.onMapClick(clickPointModel);
        }
    }

    /**
     * A null POI is ignored. When POI clicks are disabled, a POI tap is turned into a plain map
     * click at the POI's position with no id, so the tap still reaches the click listener.
     */
    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        if (null == mapPoi) {
            return;
        }
        if (mClickablePoi) {
            if (mOnAdapterMapPoiClickListener != null) {
                CAdapterMapClickPointModel clickPointModel = createClickPointModel(mapPoi.getPosition(), mapPoi.getUid());
                mOnAdapterMapPoiClickListener.onMapPoiClick(clickPointModel);
            }
        } else {
            if (mOnAdapterMapClickListener != null) {
                CAdapterMapClickPointModel clickPointModel = createClickPointModel(mapPoi.getPosition(), null);
                mOnAdapterMapClickListener.onMapClick(clickPointModel);
            }
        }
    }

    /**
     * Left empty: region-change reporting uses only the start overload that carries a reason, plus
     * the finish callback.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Left empty; the overload below with a reason is the one that records and reports the change
     * start.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        // SDK reason 1 maps to adapter reason 0, everything else to 1
        int adapterReason = 1;
        if (reason == 1) {
            adapterReason = 0;
        }
        // Stored so that the matching onMapStatusChangeFinish reports the same reason as the
        // change start.
        mLastRegionChangeReason = adapterReason;
        if (mapStatus != null && mOnAdapterMapStatusChangeListener != null) {
            mOnAdapterMapStatusChangeListener.onAdapterMapRegionWillChange(
                    CAdapterBaiduModelConvert.convertCAdapterMapStatus(mapStatus, adapterReason));
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // A null status is dropped without updating mLastMapStatus.
        if (mapStatus == null) {
            return;
        }
        // Skip the callback when the status has not changed since the last one
        if (CAdapterBaiduModelConvert.isMapStatusValueEquals(mLastMapStatus, mapStatus)) {
            return;
        }
        // Recorded even when no listener is set, so the duplicate check always compares against
        // the latest finished status.
        mLastMapStatus = mapStatus;
        if (mOnAdapterMapStatusChangeListener != null) {
            mOnAdapterMapStatusChangeListener.onAdapterMapStatusChangeFinish(
                    CAdapterBaiduModelConvert.convertCAdapterMapStatus(mapStatus, mLastRegionChangeReason));
        }
    }

    /**
     * The loaded flag is set first, so any task registered from inside the ready listener runs at
     * once instead of being queued behind execute. The order is: monitor success, then the ready
     * listener, then the queued tasks, then the log.
     */
    @Override
    public void onMapLoaded() {
        mIsMapLoaded = true;
        if (mLoadStatusMonitor != null) {
            mLoadStatusMonitor.onLoadStatusResult(true, null);
        }
        if (mOnAdapterMapReadyListener != null) {
            mOnAdapterMapReadyListener.onMapReady();
        }
        mLoadTaskExecutor.execute();
        CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.ON_MAP_LOADED, "onMapLoaded", getAdapterMapType(), createBaseLogMap());
    }

    /**
     * The first loaded tile counts as a successful render, with code 0 and an empty message.
     */
    @Override
    public void onFirstMapTileLoaded() {
        onMapTileRendered(0, "");
    }

    /**
     * An invalid render is logged as a dev trace and a metric together with the SDK code, info,
     * CUID and network quality. Valid or not, every result is then passed to onMapTileRendered
     * with the SDK's code.
     */
    @Override
    public void onMapRenderValidData(boolean isValid, int code, String info) {
        if (!isValid) {
            Map<String, Object> logData = createBaseLogMap();
            logData.put("code", code);
            logData.put("info", info);
            logData.put("cuid", CAdapterBaiduMapSDKUtil.getBaiduMapCuid());
            logData.put("network", CAdapterMapExternalApiProvider.getNetworkQuality());
            logData.put("isFirst", mIsFirstRenderError);
            mIsFirstRenderError = false;
            CAdapterMapLogApiProvider.logDevTrace("o_baidumap_render_error", logData);
            CAdapterMapLogApiProvider.logMetric("o_map_did_tile_rendered_error", 0, logData);
        }
        onMapTileRendered(code, info);
    }

    @Override
    public void onMapDoubleClick(LatLng latLng) {
        if (mOnAdapterMapDoubleClickListener != null) {
            CAdapterMapClickPointModel clickPointModel = createClickPointModel(latLng, null);
            mOnAdapterMapDoubleClickListener.onMapDoubleClick(clickPointModel);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (mOnAdapterMapLongClickListener != null) {
            CAdapterMapClickPointModel clickPointModel = createClickPointModel(latLng, null);
            mOnAdapterMapLongClickListener.onMapLongClick(clickPointModel);
        }
    }

    /**
     * The pixel field can be null when the projection lookup fails; the coordinate is converted
     * from the SDK LatLng.
     */
    @NonNull
    private CAdapterMapClickPointModel createClickPointModel(LatLng latLng, @Nullable String poiId) {
        final CAdapterMapClickPointModel model = new CAdapterMapClickPointModel();
        model.setMapType(getAdapterMapType().getValue());
        model.setPoiId(poiId);
        model.setCoordinate(CAdapterBaiduModelConvert.convertCoordinateFormBDLatLng(latLng));
        model.setPixel(coordinatesToPixel(latLng));
        return model;
    }


    /**
     * Any exception, including one from a null map or projection, makes this return null, and
     * callers treat null as a failed conversion. Screen pixels are converted to dip before the
     * model is built.
     */
    private CAdapterMapPointPixel coordinatesToPixel(LatLng latLng) {
        try {
            Point point = mBaiduMap.getProjection().toScreenLocation(latLng);
            return new CAdapterMapPointPixel(CAdapterMapUtil.px2dip(point.x), CAdapterMapUtil.px2dip(point.y));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always BAIDU; it tags click models, render info and every log map.
     */
    @Override
    public CAdapterMapType getAdapterMapType() {
        return CAdapterMapType.BAIDU;
    }

    /**
     * Forwards to whichever SDK view exists; onStart, onStop and onLowMemory below do nothing for
     * this provider.
     */
    @Override
    public void onResume() {
        if (mBaiduMapView != null) {
            mBaiduMapView.onResume();
        }
        if (mTextureMapView != null) {
            mTextureMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mBaiduMapView != null) {
            mBaiduMapView.onPause();
        }
        if (mTextureMapView != null) {
            mTextureMapView.onPause();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onLowMemory() {

    }

    /**
     * The monitor, the location manager and the SDK view are torn down only on the first call, and
     * exceptions from the view's onDestroy are swallowed so the flags below are still set.
     * Afterwards isMapValid() is false, so location, map type, map shot and overlay calls do
     * nothing.
     */
    @Override
    public void onDestroy() {
        if (!mHasCallDestroy) {
            if (mLoadStatusMonitor != null) {
                mLoadStatusMonitor.onDestroy();
            }
            if (mBaiduMapLocationManager != null) {
                mBaiduMapLocationManager.onDestroy();
            }
            try {
                if (mBaiduMapView != null) {
                    mBaiduMapView.onDestroy();
                }

                if (mTextureMapView != null) {
                    mTextureMapView.onDestroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHasCallDestroy = true;
        isMapValid = false;
    }

    /**
     * The location manager is created on the first valid call and reused afterwards. When the map
     * is not valid, nothing happens and the callback is never invoked.
     */
    @Override
    public void showLocationMarker(CAdapterMapLocationOptions options, CAdapterMapLocationCallback callback) {
        if (isMapValid()) {
            if (mBaiduMapLocationManager == null) {
                mBaiduMapLocationManager = new CAdapterBaiduMapLocationManager(getContext(), this, mBaiduMap);
            }
            mBaiduMapLocationManager.showLocationMarker(options, callback);
        }
    }

    /**
     * Delegates directly to the search service, whatever the map's load state.
     */
    @Override
    public void districtSearch(CAdapterSearchDistrictOptions options, OnAdapterMapDistrictSearchResultListener listener) {
        CAdapterBaiduDistrictSearchService.districtSearch(options, listener);
    }

    /**
     * Wraps the caller's listener: the result is forwarded first, then the elapsed time is logged
     * in seconds (for example, 1500 ms logs 1.5). The params, success flag and error message are
     * added only when both info and options are non-null, and a failure to serialize the options
     * is ignored.
     */
    @Override
    public void routeSearch(final CAdapterRouteSearchOptions options, final OnRouterSearchResultListener resultListener) {
        final long startRequestTime = System.currentTimeMillis();
        CAdapterBaiduRouteService.routeSearch(options, new OnRouterSearchResultListener() {
            @Override
            public void callback(CAdapterRouteSearchCallbackInfo info) {
                if (resultListener != null) {
                    resultListener.callback(info);
                }
                Map<String, Object> mapLog = new HashMap<>(createBaseLogMap());
                if (info != null && options != null) {
                    try {
                        mapLog.put("params", JSON.toJSONString(options));
                    } catch (Exception ignored) {

                    }
                    mapLog.put("isSuccess", info.isSuccess());
                    mapLog.put("errorMsg", info.getErrorMsg());
                }
                CAdapterMapLogUtil.logRouteSearch((System.currentTimeMillis() - startRequestTime) / 1000.0f, mapLog);
            }
        });
    }

    /**
     * Queued until the map has loaded, like the other camera changes.
     */
    @Override
    public void fitBoundsWithPadding(final CAdapterMapBoundsAndPaddingOptions options) {
        registerWaitMapLoadedTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (mMapStatusUpdateManager != null) {
                    mMapStatusUpdateManager.setBaiduMapBounds(options);
                }
            }
        });
    }

    /**
     * Keeps the current maximum as reported by the SDK, so only the minimum changes; negative
     * values are ignored.
     */
    @Override
    public void setMinZoom(float minZoomLevel) {
        if (mBaiduMap != null) {
            setMaxAndMinZoomLevelInternal(mBaiduMap.getMaxZoomLevel(), minZoomLevel);
        }
    }

    /**
     * Keeps the current SDK minimum and changes only the maximum; negative values are ignored.
     */
    @Override
    public void setMaxZoom(float maxZoomLevel) {
        if (mBaiduMap != null) {
            setMaxAndMinZoomLevelInternal(maxZoomLevel, mBaiduMap.getMinZoomLevel());
        }
    }

    /**
     * An unrecognized or empty Baidu type name leaves the current map type unchanged, and so does
     * a destroyed map.
     */
    @Override
    public void setMapTypeId(CAdapterMapTypeIdOptions mapTypeOptions) {
        if (mapTypeOptions != null) {
            if (isMapValid()) {
                Integer baiduMapTypeByOptions = getBaiduMapTypeByOptions(mapTypeOptions);
                if (baiduMapTypeByOptions != null) {
                    mBaiduMap.setMapType(baiduMapTypeByOptions);
                }
            }
        }
    }

    /**
     * Only "None", "Normal" and "Earth" are recognized, mapping to the none, normal and satellite
     * types; any other name, empty name or null options gives null.
     */
    @Nullable
    private Integer getBaiduMapTypeByOptions(CAdapterMapTypeIdOptions mapTypeOptions) {
        Integer mapType = null;
        if (mapTypeOptions != null && !TextUtils.isEmpty(mapTypeOptions.baiduMapTypeId)) {
            String sdkTypeName = mapTypeOptions.baiduMapTypeId;
            if (!TextUtils.isEmpty(sdkTypeName)) {
                if ("None".equals(sdkTypeName)) {
                    mapType = BaiduMap.MAP_TYPE_NONE;
                } else if ("Normal".equals(sdkTypeName)) {
                    mapType = BaiduMap.MAP_TYPE_NORMAL;
                } else if ("Earth".equals(sdkTypeName)) {
                    mapType = BaiduMap.MAP_TYPE_SATELLITE;
                }
            }
        }
        return mapType;
    }

    /**
     * Does nothing without a listener. If the map is not valid or not yet loaded, the listener
     * receives a failure at once. When the GL view exists and has a positive width, its pixels are
     * copied into an ARGB_8888 bitmap of its size, with the result delivered on the main looper;
     * any Throwable during setup becomes a failure result. Otherwise the SDK's own snapshot is
     * used, and its bitmap is reported with an empty message.
     */
    @Override
    public void getMapShot(CAdapterMapShotOptions options, final OnAdapterMapShotResultListener listener) {
        if (listener != null) {
            if (isMapValid() && mIsMapLoaded) {
                if (mBaiduMap.getGLMapView() != null && mBaiduMap.getGLMapView().getWidth() > 0) {
                    try {
                        final Bitmap bitmap = Bitmap.createBitmap(mBaiduMap.getGLMapView().getWidth(), mBaiduMap.getGLMapView().getHeight(), Bitmap.Config.ARGB_8888);
                        android.view.PixelCopy.request(mBaiduMap.getGLMapView(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                            @Override
                            public void onPixelCopyFinished(int copyResult) {
                                if (copyResult == PixelCopy.SUCCESS) {
                                    listener.onMapShotResult(new CAdapterMapShotResult(bitmap, ""));
                                } else {
                                    // The failure message includes the PixelCopy result code, and
                                    // no bitmap is returned.
                                    listener.onMapShotResult(new CAdapterMapShotResult(null, "fail,copyResult = " + copyResult));
                                }
                            }
                        }, new Handler(Looper.getMainLooper()));
                    } catch (Throwable t) {
                        listener.onMapShotResult(new CAdapterMapShotResult(null, t.toString()));
                    }
                } else {
                    mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap bitmap) {
                            listener.onMapShotResult(new CAdapterMapShotResult(bitmap, ""));
                        }
                    });
                }
            } else {
                listener.onMapShotResult(new CAdapterMapShotResult(null,
                        "baidu map not loaded"));
            }
        }
    }


    /**
     * Replaces any earlier status listener; null turns the will-change and finish callbacks off.
     */
    @Override
    public void setOnAdapterMapStatusChangeListener(OnAdapterMapStatusChangeListener listener) {
        mOnAdapterMapStatusChangeListener = listener;
    }

    /**
     * If the map has already loaded, the listener is called at once and not stored. Otherwise it
     * replaces any stored one and is called from onMapLoaded. A null listener is ignored.
     */
    @Override
    public void setOnAdapterMapReadyListener(OnAdapterMapReadyListener readyListener) {
        if (readyListener != null) {
            if (mIsMapLoaded) {
                readyListener.onMapReady();
            } else {
                mOnAdapterMapReadyListener = readyListener;
            }
        }
    }

    @Override
    public void setOnAdapterMapPoiClickListener(OnAdapterMapPoiClickListener listener) {
        mOnAdapterMapPoiClickListener = listener;
    }

    @Override
    public void setOnAdapterMapDoubleClickListener(OnAdapterMapDoubleClickListener doubleClickListener) {
        mOnAdapterMapDoubleClickListener = doubleClickListener;
    }

    @Override
    public void setOnAdapterMapClickListener(OnAdapterMapClickListener clickListener) {
        mOnAdapterMapClickListener = clickListener;
    }

    @Override
    public void setOnAdapterMapLongClickListener(OnAdapterMapLongClickListener longClickListener) {
        mOnAdapterMapLongClickListener = longClickListener;
    }

    /**
     * Forwards the click to the marker manager and always returns false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mMarkersManager != null) {
            mMarkersManager.onMarkerClick(marker);
        }
        return false;
    }

    /**
     * Only stores the flag; onMapPoiClick reads it on each POI tap.
     */
    @Override
    public void clickablePoi(boolean enable) {
        mClickablePoi = enable;
    }

    /**
     * The style id is recorded whenever options are non-null, even when no style manager exists
     * because view creation failed.
     */
    @Override
    public void setMapStyle(CMapStyleOptions options) {
        if (mMapStyleManager != null) {
            mMapStyleManager.setMapCustomStyle(options);
        }
        if (options != null) {
            mCurrentBaiduMapId = options.getBaiduStyle();
        }
    }

    public String getCurrentBaiduMapId() {
        return mCurrentBaiduMapId;
    }


    /**
     * Converts each adapter overlay into its options and passes the list, in order, to the overlay
     * manager.
     */
    @Override
    public void addOverlays(List<CAdapterMapOverlay> overlays) {
        if (mOverlaysManager != null && overlays != null) {
            List<COverlayOptions> overlayOptionsList = new ArrayList<>();
            for (CAdapterMapOverlay overlay : overlays) {
                overlayOptionsList.add(overlay.getOverlayOptions());
            }
            mOverlaysManager.addOverlays(overlayOptionsList);
        }

    }

    /**
     * Overlays are removed by their identify strings, not by object reference.
     */
    @Override
    public void removeOverlays(List<CAdapterMapOverlay> overlays) {
        if (mOverlaysManager != null && overlays != null) {
            List<String> identifies = new ArrayList<>();
            for (CAdapterMapOverlay overlay : overlays) {
                identifies.add(overlay.getIdentify());
            }
            mOverlaysManager.removeOverlays(identifies);
        }
    }

    /**
     * Each marker is bound to this view before its options are collected and handed to the marker
     * manager.
     */
    @Override
    public void addMarkers(List<CAdapterMapMarker> markers) {
        if (mMarkersManager != null && markers != null) {
            List<CMarkerOptions> markerOptions = new ArrayList<>();
            for (CAdapterMapMarker marker : markers) {
                marker.bindMap(this);
                markerOptions.add(marker.getMarkerOptions());
            }
            mMarkersManager.addMarkers(markerOptions);
        }
    }

    @Override
    public void removeMarkers(List<CAdapterMapMarker> markers) {
        if (mMarkersManager != null && markers != null) {
            List<String> identifies = new ArrayList<>();
            for (CAdapterMapMarker marker : markers) {
                identifies.add(marker.getIdentify());
            }
            mMarkersManager.removeMarkers(identifies);
        }
    }

    /**
     * The marker is looked up in the manager by its identify string.
     */
    @Override
    public void updateMarkerAttributes(CAdapterMapMarker marker,
                                       CAdapterMapUpdateMarkerAttributes attributes) {
        if (mMarkersManager != null) {
            mMarkersManager.updateMarkerAttributes(marker.getIdentify(), attributes);
        }
    }

    /**
     * Feature layers are not supported by this provider, so both calls do nothing.
     */
    @Override
    public void addFeatureLayers(List<CAdapterMapFeatureLayer> layers) {

    }

    @Override
    public void removeFeatureLayers(List<CAdapterMapFeatureLayer> layers) {

    }

    /**
     * Only the zoom is set in the options; the change is queued until the map has loaded.
     */
    @Override
    public void setZoom(float zoomLevel) {
        CAdapterMapCenterZoomOptions mapCenterZoomOptions = new CAdapterMapCenterZoomOptions();
        mapCenterZoomOptions.setZoom(zoomLevel);
        setBaiduMapStatusInner(mapCenterZoomOptions);
    }

    /**
     * Reads the current status synchronously and reports reason -1; when no map exists, a null
     * status is passed to the converter.
     */
    @Override
    public void getAdapterMapStatus(OnAdapterMapStatusCallback callback) {
        if (callback != null) {
            callback.onResult(CAdapterBaiduModelConvert.convertCAdapterMapStatus(
                    mBaiduMap != null ? mBaiduMap.getMapStatus() : null, -1));
        }
    }

    @Override
    public void setCenterAndZoom(CAdapterMapCenterZoomOptions options) {
        setBaiduMapStatusInner(options);
    }

    /**
     * Each dp pixel is converted to screen px and then to a coordinate. Any exception stops the
     * loop, and the callback gets an empty list instead of a partial one; for example, three
     * pixels with a failure on the second give an empty list. With no projection or null input,
     * the list is also empty.
     */
    @Override
    public void pixelsToCoordinates(List<CAdapterMapPointPixel> pixels,
                                    OnPixelsToCoordinatesCallback callback) {
        final List<CAdapterMapCoordinate> coordinateList = new ArrayList<>();
        final Projection projection = mBaiduMap != null ? mBaiduMap.getProjection() : null;
        boolean occurConvertError = false;
        if (projection != null && pixels != null) {
            for (CAdapterMapPointPixel pixel : pixels) {
                try {
                    LatLng latLng = projection.fromScreenLocation(new Point(CAdapterMapUtil.dp2px(pixel.getX()), CAdapterMapUtil.dp2px(pixel.getY())));
                    coordinateList.add(CAdapterBaiduModelConvert.convertCoordinateFormBDLatLng(latLng));
                } catch (Exception e) {
                    occurConvertError = true;
                    break;
                }
            }
        }
        if (occurConvertError && callback != null) {
            callback.onResult(new ArrayList<>());
            return;
        }
        if (callback != null) {
            callback.onResult(coordinateList);
        }

    }

    /**
     * Each coordinate is converted to a Baidu LatLng and then to a dip pixel. A null pixel stops
     * the loop and causes an empty list; a partial result is never returned.
     */
    @Override
    public void coordinatesToPixels(List<CAdapterMapCoordinate> coordinates,
                                    OnCoordinatesToPixelsCallback callback) {
        final List<CAdapterMapPointPixel> pixelList = new ArrayList<>();
        final Projection projection = mBaiduMap != null ? mBaiduMap.getProjection() : null;
        boolean occurConvertError = false;
        if (projection != null && coordinates != null) {
            for (CAdapterMapCoordinate coordinate : coordinates) {
                CAdapterMapPointPixel pixel = coordinatesToPixel(CAdapterBaiduModelConvert.convertBD02LatLng(coordinate));
                if (pixel == null) {
                    occurConvertError = true;
                    break;
                }
                pixelList.add(pixel);
            }
        }
        if (occurConvertError && callback != null) {
            callback.onResult(new ArrayList<>());
            return;
        }
        if (callback != null) {
            callback.onResult(pixelList);
        }
    }

    /**
     * If a successful render has already happened, the new listener gets a replayed result with
     * code 0 and an empty message; earlier error results are not replayed.
     */
    @Override
    public void setOnAdapterMapDidTileRenderedListener(OnAdapterMapDidTileRenderedListener renderedListener) {
        mOnAdapterMapDidTileRenderedListener = renderedListener;
        if (mMapTileRendered) {
            callbackRenderedResult(0, "");
        }
    }

    @Override
    public boolean isMapTileRendered() {
        return mMapTileRendered;
    }

    /**
     * If a load result has already been recorded, it is delivered to the new listener at once.
     */
    @Override
    public void setOnAdapterMapAvailableListener(OnAdapterMapAvailableListener listener) {
        mOnAdapterMapAvailableListener = listener;
        if (mMapAvailableResult != null) {
            notifyMapAvailable();
        }
    }

    /**
     * The load result reaches the adapter once; one reported before the listener is set waits for it.
     */
    void onMapAvailableResult(boolean available, String reason) {
        if (mMapAvailableResult != null) {
            return;
        }
        mMapAvailableResult = available;
        mMapAvailableReason = reason;
        notifyMapAvailable();
    }

    /**
     * Does nothing until a listener is set; the info carries this map's type, its start timestamp
     * and the recorded reason.
     */
    private void notifyMapAvailable() {
        if (mOnAdapterMapAvailableListener != null) {
            mOnAdapterMapAvailableListener.onMapAvailableResult(mMapAvailableResult,
                    new CAdapterMapPreviousMapInfo(getAdapterMapType(), mMapStartLoadTimestamp, mMapAvailableReason));
        }
    }

    /**
     * Used for the previousMapType log field and by getPreviousMapStartLoadTime for first-tile
     * timing.
     */
    @Override
    public void setPreviousMapInfo(CAdapterMapPreviousMapInfo previousMapInfo) {
        mPreviousMapInfo = previousMapInfo;
    }

    /**
     * Queued until the map has loaded. The show flag and the position are each applied only when
     * non-null, and the position is converted from dp to px before it is set on whichever view
     * exists.
     */
    @Override
    public void setScaleControl(final CAdapterScaleControlOptions options) {
        registerWaitMapLoadedTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (options != null) {
                    if (options.getShow() != null) {
                        setScaleControlEnabledInner(options.getShow());
                    }
                    if (options.getPosition() != null) {
                        final Point point = new Point(CAdapterMapUtil.dp2px(options.getPosition().getX()), CAdapterMapUtil.dp2px(options.getPosition().getY()));
                        if (mBaiduMapView != null) {
                            mBaiduMapView.setScaleControlPosition(point);
                        }
                        if (mTextureMapView != null) {
                            mTextureMapView.setScaleControlPosition(point);
                        }
                    }
                }
            }
        });

    }

    /**
     * True only when the map exists and onDestroy has not yet been called.
     */
    public boolean isMapValid() {
        return this.mBaiduMap != null && this.isMapValid;
    }

    /**
     * Returns an empty string when there are no init props.
     */
    public String getBiztye() {
        return mInitProps != null ? mInitProps.getBiztype() : "";
    }

    /**
     * Does nothing for a destroyed map or a null or empty list.
     */
    public void removeFromMapOverLays(List<Overlay> overlays) {
        if (isMapValid() && overlays != null && overlays.size() > 0) {
            this.mBaiduMap.removeOverLays(overlays);
        }
    }

    /**
     * isTrans true animates with the SDK's default duration; false passes a duration of 0 so the
     * map jumps straight to the new status. Nothing happens for a destroyed map or a null update.
     */
    public void setMapStatus(MapStatusUpdate mapStatusUpdate, boolean isTrans) {
        if (isMapValid() && mapStatusUpdate != null) {
            if (isTrans) {
                this.mBaiduMap.animateMapStatus(mapStatusUpdate);
            } else {
                this.mBaiduMap.animateMapStatus(mapStatusUpdate, 0);
            }
        }

    }

    /**
     * Builds a new map on each call, so callers can add keys freely. previousMapType is present
     * only when a previous map type is known, and isUseTextureMapView is "" when there are no init
     * props.
     */
    public Map<String, Object> createBaseLogMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("isMapValid", isMapValid);
        map.put("isMapLoaded", mIsMapLoaded);
        map.put("hasCallDestroy", mHasCallDestroy);
        map.put("currentMapType", getAdapterMapType().getName());
        map.put("mapprovider", getAdapterMapType().getName());
        map.put("bizType", getBiztye());
        if (mPreviousMapInfo != null && mPreviousMapInfo.mapType != null) {
            map.put("previousMapType", mPreviousMapInfo.mapType.getName());
        }
        map.put("isUseTextureMapView", mInitProps != null ? mInitProps.isUseTextureMapView() : "");
        return map;
    }

    /**
     * Seconds since view creation started, for example 2500 ms gives 2.5; returns -1 when no start
     * time was recorded.
     */
    float getLoadSpendTime() {
        if (mMapStartLoadTimestamp > 0) {
            return (System.currentTimeMillis() - mMapStartLoadTimestamp) / 1000.0f;
        }
        return -1;
    }

    /**
     * Returns 0 when no previous map start time is known, and onMapTileRendered then falls back to
     * this view's own load time.
     */
    long getPreviousMapStartLoadTime() {
        if (mPreviousMapInfo != null && mPreviousMapInfo.startLoadTime > 0) {
            return mPreviousMapInfo.startLoadTime;
        } else {
            return 0;
        }
    }

    /**
     * Returns the SDK overlays that were created, or null when the map is not valid or the input
     * is null or empty.
     */
    public List<Overlay> addToMapOverlays(List<OverlayOptions> overlayOptions) {
        if (isMapValid() && overlayOptions != null && overlayOptions.size() > 0) {
            return this.mBaiduMap.addOverlays(overlayOptions);
        }
        return null;
    }

    /**
     * Takes effect only if UiSettings were obtained during creation; rotation starts disabled in
     * the map options.
     */
    @Override
    public void enableRotate(boolean isEnable) {
        if (this.mUiSettings != null) {
            this.mUiSettings.setRotateGesturesEnabled(isEnable);
        }
    }

    /**
     * Controls the overlooking gesture, which also starts disabled in the map options; does
     * nothing without UiSettings.
     */
    @Override
    public void enableTilt(boolean isEnable) {
        if (this.mUiSettings != null) {
            this.mUiSettings.setOverlookingGesturesEnabled(isEnable);
        }
    }
}
