/*
 * Wraps a map instance that is created asynchronously behind a FrameLayout and stands in for it
 * before it exists. init builds the parameters, adds an invisible 1x1 container and starts
 * CAdapterMapInstanceCreator. Most map calls are wrapped in a CAdapterMapWaitTask: the task runs
 * at once if the instance is available, or is queued in the executor until onMapInstanceAvailable
 * installs the instance and flushes the queue. Lifecycle calls go to the instance when it exists
 * and otherwise to the creator. Once onDestroy has run, a late-arriving instance is destroyed
 * rather than installed. Many mutating calls first require the UI thread.
 */
package ctrip.android.map.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ctrip.apm.uiwatch.CustomerScanInfoProvider;

import ctrip.android.map.adapter.crn.CRNAdapterMapView;
import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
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
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.model.CAdapterMapLogStep;
import ctrip.android.map.adapter.model.CAdapterMapPointPixel;
import ctrip.android.map.adapter.model.CAdapterMapShotOptions;
import ctrip.android.map.adapter.model.CAdapterMapShotResult;
import ctrip.android.map.adapter.model.CAdapterMapTypeIdOptions;
import ctrip.android.map.adapter.model.CAdapterScaleControlOptions;
import ctrip.android.map.adapter.model.CMapStyleOptions;
import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayer;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CAdapterMapOverlay;
import ctrip.android.map.adapter.service.district.CAdapterSearchDistrictOptions;
import ctrip.android.map.adapter.service.district.OnAdapterMapDistrictSearchResultListener;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchOptions;
import ctrip.android.map.adapter.service.route.OnRouterSearchResultListener;
import ctrip.android.map.adapter.task.CAdapterMapInstanceAvailableTaskExecutor;
import ctrip.android.map.adapter.task.CAdapterMapWaitTask;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter map view, single entry to the map
 */
public class CAdapterMapView extends FrameLayout implements ICAdapterMap, CustomerScanInfoProvider {

    /**
     * Tag for the Log.e calls in checkWrongThread and init.
     */
    private static final String TAG = CAdapterMapView.class.getName();

    /**
     * May be null; init then returns before any creator exists, so lifecycle calls reach nothing
     * and queued tasks wait for an instance that this class has no way to start creating.
     */
    private final CAdapterMapInitProps mMapInitProps;

    /**
     * Assigned only in onMapInstanceAvailable and never cleared, not even by onDestroy; null means
     * no instance has been installed yet.
     */
    private ICAdapterMap mMapView;

    /**
     * Specially used to create and assist in the creation of map instances
     */
    private CAdapterMapInstanceCreator mMapInstanceCreator;

    /**
     * Map task executor that waits for map instance to be available
     */
    private final CAdapterMapInstanceAvailableTaskExecutor mMapInstanceAvailableTaskExecutor = new CAdapterMapInstanceAvailableTaskExecutor();

    /**
     * Whether the map instance is available
     */
    private boolean mIsMapInstanceAvailable;

    /**
     * Whether the destroy method has been called
     */
    private boolean mHasCallDestroy;

    /**
     * Invisible 1x1 container kept inside this view
     */
    public ViewGroup mRNMarkerTempContainer;

    /**
     * Constructor
     * Map must have configuration information when creating the map
     *
     * @param mapInitProps Map configuration information
     */
    public CAdapterMapView(@NonNull Context context, CAdapterMapInitProps mapInitProps) {
        // The super constructor must run first because init uses getContext(), removeAllViews()
        // and addView() on this view.
        super(context);
        mMapInitProps = mapInitProps;
        init();
    }

    /**
     * Wait tasks read the instance through this accessor when they run, not when they are
     * registered, so they see the instance installed by onMapInstanceAvailable even though it was
     * null at registration.
     */
    static ICAdapterMap getMapInstance(CAdapterMapView view) {
        return view.mMapView;
    }

    /**
     * Returns true when the caller is off the main looper and must drop the call. In the test
     * environment it throws instead, so misuse fails loudly there. On a worker thread in
     * production the method logs and returns true, and callers return without queuing anything.
     */
    private boolean checkWrongThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (CAdapterMapExternalApiProvider.isTestEnv()) {
                throw new IllegalStateException("This method must be called on the UI thread");
            }
            Log.e(TAG, "This method must be called on the UI thread");
            return true;
        }
        return false;
    }

    /**
     * Map initialization
     */
    private void init() {
        // Null props stop init here: no parameters are logged, no container is added and no
        // creator is created.
        if (mMapInitProps == null) {
            CAdapterMapLogUtil.logMapStep(
                    CAdapterMapLogStep.CREATE_INSTANCE_FAIL, "Map initializ Props cannot be empty", null);
            Log.e("crn error", "Map initializ Props cannot be empty");
            return;
        }
        // Logged at error level under the "crn error" tag every time non-null props are received.
        Log.e("crn error", "mMapInitProps");
        // An empty biztype is not fatal; init continues. The toast only shows in the test
        // environment, and the error log is written in every environment.
        if (TextUtils.isEmpty(mMapInitProps.getBiztype())) {
            Log.e(TAG, "the map parameter biztype cannot be empty");
            if (CAdapterMapExternalApiProvider.isTestEnv()) {
                Toast.makeText(getContext(), "the map parameter biztype cannot be empty", Toast.LENGTH_LONG).show();
            }
        }

        // Snapshot of the init props, used only for logging; each key mirrors a props getter, so a
        // new prop has to be added here by hand to appear in the logs.
        Map<String, Object> initParams = new HashMap<>();
        initParams.put("biztype", mMapInitProps.getBiztype());
        initParams.put("showMapType", mMapInitProps.getShowMapType());
        initParams.put("forceMapType", mMapInitProps.isForceMapType());
        initParams.put("disableDestroyedLifecycle", mMapInitProps.isDisableDestroyedLifecycle());
        initParams.put("disableMapboxInternalLifecycle", mMapInitProps.isDisableMapboxInternalLifecycle());
        initParams.put("useTextureMapView", mMapInitProps.isUseTextureMapView());
        initParams.put("realZoom", mMapInitProps.isRealZoom());
        initParams.put("bdShowOperateLayer", mMapInitProps.isBdShowOperateLayer());
        initParams.put("language", mMapInitProps.getLanguage());
        initParams.put("region", mMapInitProps.getRegion());
        initParams.put("generateBitmapOnMainThread", mMapInitProps.isGenerateBitmapOnMainThread());
        // Generic log: Call initialization
        CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.INIT, "CAdapterMapView init", getAdapterMapType(), initParams);
        // mMapView is not assigned yet during construction, so this class's getAdapterMapType
        // yields null for both log calls.
        CAdapterMapLogUtil.logInitParams(getAdapterMapType(), initParams);

        // Clears any existing children so that the container added next starts as the only child
        // before the creator runs.
        removeAllViews();
        // Background drawn behind the children while the map has not drawn anything.
        setBackgroundColor(Color.parseColor("#ECE9E1"));
        // The container is 1x1 and alpha 0, so views placed in it are attached and laid out but
        // not visible. The field is public, so outside code can reach it.
        mRNMarkerTempContainer = new FrameLayout(getContext());
        addView(mRNMarkerTempContainer, new ViewGroup.LayoutParams(1, 1));
        mRNMarkerTempContainer.setAlpha(0);
        // The creator is made last because it receives this view, and the container must exist
        // before it. The instance is installed later, when onMapInstanceAvailable is called with
        // it.
        mMapInstanceCreator = new CAdapterMapInstanceCreator(this, mMapInitProps);
        mMapInstanceCreator.initCreateMapView();
    }

    /**
     * 是否完成底图渲染
     *
     * Whether the base map rendering is completed
     */
    private boolean isMapTileRendered() {
        // instanceof is false for null, so before an instance exists, or for an instance lacking
        // ICAdapterMapInternal, this reports not rendered.
        if (mMapView instanceof ICAdapterMapInternal) {
            ICAdapterMapInternal icAdapterMapInternal = (ICAdapterMapInternal) mMapView;
            return icAdapterMapInternal.isMapTileRendered();
        } else {
            return false;
        }
    }

    /**
     * Register a map task to be run when the map instance is available
     *
     * @param waitTask waitTask
     */
    private void registerMapInstanceAvailableTask(CAdapterMapWaitTask waitTask) {
        // The task runs synchronously on the calling thread when the instance is available. After
        // onDestroy the flag is false again, so later calls are only queued, and
        // onMapInstanceAvailable does not flush the queue once destroy was called.
        if (mIsMapInstanceAvailable) {
            waitTask.run();
        } else {
            mMapInstanceAvailableTaskExecutor.registerExecutor(waitTask);
        }
    }

    /**
     * Add feature marks / Areas to the map
     *
     * @param featureLayers featureLayers
     */
    @Override
    public void addFeatureLayers(final List<CAdapterMapFeatureLayer> featureLayers) {
        // Off the UI thread the call is dropped after the error log and is not queued.
        if(checkWrongThread()){
            return;
        }
        // When this config switch is on, feature layers are ignored before any queuing, so neither
        // the list nor the instance is touched.
        if (CAdapterMapConfigUtil.closeGoogleFeatureLayers()) {
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                // The null check guards tasks run directly when the instance is already available
                // as well as tasks flushed from the queue.
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).addFeatureLayers(featureLayers);
                }
            }
        });
    }

    /**
     * Add a marker (poi information box) to the map
     *
     * @param markers Marker
     */
    @Override
    public void addMarkers(final List<CAdapterMapMarker> markers) {
        if(checkWrongThread()){
            return;
        }
        // Unlike the other forwarding methods, this task requires an ICAdapterMapInternal
        // instance. An instance that does not implement it, or a null list, results in no markers
        // being bound or added.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                // Bind each marker to the map instance before adding
                if (getMapInstance(CAdapterMapView.this) instanceof ICAdapterMapInternal) {
                    if (markers != null) {
                        for (CAdapterMapMarker marker : markers) {
                            // Every marker is bound to the instance before the whole list is
                            // passed to addMarkers, so the instance receives markers that already
                            // reference it. Each entry is dereferenced, so the list is expected to
                            // hold no null entries.
                            marker.bindMap((ICAdapterMapInternal) getMapInstance(CAdapterMapView.this));
                        }
                        getMapInstance(CAdapterMapView.this).addMarkers(markers);
                    }
                }
            }
        });
    }

    /**
     * Add various graphics to the map
     *
     * @param overlays Item list
     */
    @Override
    public void addOverlays(final List<CAdapterMapOverlay> overlays) {
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).addOverlays(overlays);
                }
            }
        });
    }

    /**
     * Whether to open the default poi marker for the map
     *
     * @param clickablePoi clickablePoi
     */
    @Override
    public void clickablePoi(final boolean clickablePoi) {
        // This call has no UI-thread check, so it is queued, or run at once, from whichever thread
        // calls it. The same holds for the other methods here that skip checkWrongThread.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).clickablePoi(clickablePoi);
                }
            }
        });
    }

    /**
     * Conversion latitude and longitude to screen coordinates
     *
     * @param coordinates                List of latitude and longitude coordinates to convert
     * @param coordinatesToPixelsCallback callback
     */
    @Override
    public void coordinatesToPixels(final List<CAdapterMapCoordinate> coordinates,
                                    final OnCoordinatesToPixelsCallback coordinatesToPixelsCallback) {
        // The pixels come back only through the callback. If no instance ever becomes available,
        // the task stays queued and the callback is not invoked.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).coordinatesToPixels(coordinates, coordinatesToPixelsCallback);
                }
            }
        });
    }

    /**
     * Search for region information
     */
    @Override
    public void districtSearch(final CAdapterSearchDistrictOptions options,
                               final OnAdapterMapDistrictSearchResultListener resultListener) {
        // Results arrive through resultListener once the queued task reaches the instance; nothing
        // is returned synchronously.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).districtSearch(options, resultListener);
                }
            }
        });
    }

    /**
     * Control whether the map can be rotated by gestures
     */
    @Override
    public void enableRotate(final boolean enableRotate) {
        // The boolean is captured when this method is called, so a queued task applies the value
        // given at call time, not a later one.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).enableRotate(enableRotate);
                }
            }
        });
    }

    /**
     * Control whether the map can be tilted by gestures
     */
    @Override
    public void enableTilt(final boolean tiltGesturesEnabled) {
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).enableTilt(tiltGesturesEnabled);
                }
            }
        });
    }

    /**
     * Resize the map so that it contains a given geographic boundary
     */
    @Override
    public void fitBoundsWithPadding(final CAdapterMapBoundsAndPaddingOptions adapterMapBoundsAndPaddingOptions) {
        // The options object is captured by reference and handed over only when the task runs, so
        // the instance sees its state at that time.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).fitBoundsWithPadding(adapterMapBoundsAndPaddingOptions);
                }
            }
        });
    }

    /**
     * Get the current map status
     */
    @Override
    public void getAdapterMapStatus(final OnAdapterMapStatusCallback callback) {
        // The status is delivered through the callback only after an instance exists; before that
        // the request simply waits in the queue.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).getAdapterMapStatus(callback);
                }
            }
        });
    }

    /**
     * Get the current map type
     *
     * @return adapterMapType
     */
    @Override
    public CAdapterMapType getAdapterMapType() {
        // Not queued: returns null until an instance is installed. After onDestroy it still
        // reports the destroyed instance's type, because mMapView is not cleared.
        if (mMapView != null) {
            return mMapView.getAdapterMapType();
        }
        return null;
    }

    /**
     * Obtain the current scanning tile information of the map
     * Return after the base map rendering is completed
     *
     * @return String json format
     */
    @Override
    public String getCustomerScanInfo() {
        // Returns null until the base map reports rendered. After that it always returns the same
        // JSON, an object whose "content" key holds a one-element array with the rendered message.
        if (isMapTileRendered()) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray.put("Adapter Map tile rendered");
                jsonObject.put("content", jsonArray);
            } catch (JSONException ignore) {
            }
            return jsonObject.toString();
        }
        return null;
    }

    /**
     * Map screenshot acquisition method
     *
     * @param adapterMapShotOptions        Screenshot configuration
     * @param adapterMapShotResultListener Screenshot result
     */
    @Override
    public void getMapShot(final CAdapterMapShotOptions adapterMapShotOptions,
                           final OnAdapterMapShotResultListener adapterMapShotResultListener) {
        if(checkWrongThread()){
            return;
        }
        // Not queued: the map instance must already be available,
        // otherwise the listener gets a failure result
        if (mMapView != null) {
            mMapView.getMapShot(adapterMapShotOptions, adapterMapShotResultListener);
        } else {
            if (adapterMapShotResultListener != null) {
                // The failure result carries null as its first argument along with the "Map not
                // loaded" message, so listeners must handle a result without image data.
                adapterMapShotResultListener.onMapShotResult(new CAdapterMapShotResult(null, "Map not loaded"));
            }
        }
    }

    /**
     * @return whether the destroy method has been called
     */
    boolean hasCallDestroy() {
        // Becomes true in onDestroy and is never reset here; the package-private access lets
        // package classes check it.
        return mHasCallDestroy;
    }

    /**
     * Forwards to the map instance, or to the creator while no instance is available
     */
    @Override
    public void onDestroy() {
        // The guard makes forwarding and logging happen only on the first call; repeated calls
        // only set the flags again.
        if (!mHasCallDestroy) {
            // Exactly one receiver gets the destroy: the instance if installed, otherwise the
            // creator, and the creator is not told when an instance exists.
            if (mMapView != null) {
                mMapView.onDestroy();
            } else if (mMapInstanceCreator != null) {
                mMapInstanceCreator.onDestroy();
            }
            // Universal log: the map has been destroyed
            Map<String, Object> params = new HashMap<>();
            // Only the CRNAdapterMapView subclass adds the bitmap-thread setting to the destroy
            // log; for this class the params map stays empty.
            if (this instanceof CRNAdapterMapView) {
                CRNAdapterMapView crnAdapterMapView = (CRNAdapterMapView) this;
                params.put("rel_generateBitmapOnMainThread", crnAdapterMapView.isGenerateBitmapOnMainThread());
            }
            CAdapterMapLogUtil.logMapStep(
                    CAdapterMapLogStep.ON_CALL_DESTROY, "onDestroy", getAdapterMapType(), params);
        }
        // Set after forwarding. The destroy flag makes a later onMapInstanceAvailable destroy its
        // instance, and clearing availability sends new calls to the queue instead of to the
        // destroyed instance.
        mHasCallDestroy = true;
        mIsMapInstanceAvailable = false;
    }

    /**
     * Forwards to the map instance if it is available
     */
    @Override
    public void onLowMemory() {
        // Unlike the other lifecycle calls, this one is not sent to the creator, so low-memory
        // signals before an instance exists are dropped.
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Initialize map instance
     *
     * @param mapView map instance
     */
    void onMapInstanceAvailable(ICAdapterMap mapView) {
        // A null instance is ignored, which leaves availability false and every queued task
        // waiting.
        if (mapView != null) {
            // If destroy was called before the instance arrived, the instance is destroyed at
            // once, is not stored, and the queued tasks are not run.
            if (mHasCallDestroy) {
                // destroy function called or unmount
                mapView.onDestroy();
            } else {
                // mount
                mMapView = mapView;
                // mMapView is assigned before the flag and the flush, so the flushed tasks find a
                // non-null instance through getMapInstance. With the flag already true, any task
                // registered during the flush runs at once instead of joining the queue.
                mIsMapInstanceAvailable = true;
                mMapInstanceAvailableTaskExecutor.execute();
            }
        }
    }

    /**
     * Forwards to the map instance, or to the creator while no instance is available
     */
    @Override
    public void onPause() {
        // Before an instance exists, the creator receives the pause; with neither present the call
        // is a no-op. None of these lifecycle forwards check mHasCallDestroy.
        if (mMapView != null) {
            mMapView.onPause();
        } else if (mMapInstanceCreator != null) {
            mMapInstanceCreator.onPause();
        }
    }

    /**
     * Forwards to the map instance, or to the creator while no instance is available
     */
    @Override
    public void onResume() {
        // Same routing as onPause: the instance when installed, otherwise the creator.
        if (mMapView != null) {
            mMapView.onResume();
        } else if (mMapInstanceCreator != null) {
            mMapInstanceCreator.onResume();
        }
    }

    /**
     * Forwards to the map instance, or to the creator while no instance is available
     */
    @Override
    public void onStart() {
        // Same routing as onPause; onStart and onStop are not guarded by the destroy flag either.
        if (mMapView != null) {
            mMapView.onStart();
        } else if (mMapInstanceCreator != null) {
            mMapInstanceCreator.onStart();
        }
    }

    /**
     * Forwards to the map instance, or to the creator while no instance is available
     */
    @Override
    public void onStop() {
        // Same routing as onPause: the instance when installed, otherwise the creator.
        if (mMapView != null) {
            mMapView.onStop();
        } else if (mMapInstanceCreator != null) {
            mMapInstanceCreator.onStop();
        }
    }

    /**
     * Convert pixels to latitude and longitude
     *
     * @param pixels                     pixels to convert
     * @param pixelsToCoordinatesCallback pixelsToCoordinatesCallback
     */
    @Override
    public void pixelsToCoordinates(final List<CAdapterMapPointPixel> pixels,
                                    final OnPixelsToCoordinatesCallback pixelsToCoordinatesCallback) {
        // Coordinates come back only through the callback, once the task reaches an installed
        // instance.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).pixelsToCoordinates(pixels, pixelsToCoordinatesCallback);
                }
            }
        });
    }

    /**
     * Remove feature marks / Areas to the map
     */
    @Override
    public void removeFeatureLayers(final List<CAdapterMapFeatureLayer> featureLayers) {
        if(checkWrongThread()){
            return;
        }
        // The same config switch that blocks adding also blocks removal, so both directions are
        // ignored together.
        if (CAdapterMapConfigUtil.closeGoogleFeatureLayers()) {
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).removeFeatureLayers(featureLayers);
                }
            }
        });
    }

    /**
     * Remove the marker from the map (poi information box)
     *
     * @param cMarkers Marker
     */
    @Override
    public void removeMarkers(final List<CAdapterMapMarker> cMarkers) {
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                // Unlike addMarkers, removal needs only a non-null instance, not
                // ICAdapterMapInternal, and markers are not bound first.
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).removeMarkers(cMarkers);
                }
            }
        });
    }

    /**
     * Remove various items on the map
     *
     * @param overlays Item list
     */
    @Override
    public void removeOverlays(final List<CAdapterMapOverlay> overlays) {
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).removeOverlays(overlays);
                }
            }
        });
    }

    /**
     * Route planning
     */
    @Override
    public void routeSearch(final CAdapterRouteSearchOptions options,
                            final OnRouterSearchResultListener resultListener) {
        // Results arrive through resultListener once an instance exists; the search does not start
        // before then.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).routeSearch(options, resultListener);
                }
            }
        });
    }

    /**
     * Set the center point and zoom level of the map
     *
     * @param cCenterCoordinateOptions cCenterCoordinateOptions
     */
    @Override
    public void setCenterAndZoom(final CAdapterMapCenterZoomOptions cCenterCoordinateOptions) {
        // Dropped off the UI thread; on the UI thread it runs now or when the instance is
        // installed.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setCenterAndZoom(cCenterCoordinateOptions);
                }
            }
        });
    }

    /**
     * Set the style of the map
     *
     * @param cMapStyleOptions cMapStyleOptions
     */
    @Override
    public void setMapStyle(final CMapStyleOptions cMapStyleOptions) {
        // The style options are handed to the instance unchanged when the task runs.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setMapStyle(cMapStyleOptions);
                }
            }
        });
    }

    /**
     * Change basemap style
     */
    @Override
    public void setMapTypeId(final CAdapterMapTypeIdOptions typeIdOptions) {
        // The type options are passed through unchanged; this view keeps no record of the current
        // type.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setMapTypeId(typeIdOptions);
                }
            }
        });
    }

    /**
     * Set the maximum zoom level for zooming map
     */
    @Override
    public void setMaxZoom(final float maxZoomLevel) {
        // The level is captured at call time. Each call makes its own task, so several calls
        // before the instance arrives each reach the instance when the queue is flushed.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setMaxZoom(maxZoomLevel);
                }
            }
        });
    }

    /**
     * Set the minimum zoom level for the map
     */
    @Override
    public void setMinZoom(final float minZoomLevel) {
        // The value is forwarded as given; this view does not compare it with the maximum zoom.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setMinZoom(minZoomLevel);
                }
            }
        });
    }

    /**
     * The listener is attached only when the task runs, so no click reaches it before an instance
     * is installed. No UI-thread check is done.
     */
    @Override
    public void setOnAdapterMapClickListener(final OnAdapterMapClickListener adapterMapClickListener) {
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setOnAdapterMapClickListener(adapterMapClickListener);
                }
            }
        });
    }

    /**
     * Tile rendering notification
     *
     * @param adapterMapDidTileRenderedListener called back after the map tiles are rendered
     */
    @Override
    public void setOnAdapterMapDidTileRenderedListener(
            final OnAdapterMapDidTileRenderedListener adapterMapDidTileRenderedListener) {
        // The listener is registered with the instance when the task runs; getCustomerScanInfo
        // uses the instance's own rendered state, not this listener.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this)
                            .setOnAdapterMapDidTileRenderedListener(adapterMapDidTileRenderedListener);
                }
            }
        });
    }

    /**
     * Like the click listener, this one is attached only once an instance exists.
     */
    @Override
    public void setOnAdapterMapDoubleClickListener(final OnAdapterMapDoubleClickListener adapterMapDoubleClickListener) {
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setOnAdapterMapDoubleClickListener(adapterMapDoubleClickListener);
                }
            }
        });
    }

    /**
     * Attached to the instance only when the queued task runs.
     */
    @Override
    public void setOnAdapterMapLongClickListener(final OnAdapterMapLongClickListener adapterMapLongClickListener) {
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setOnAdapterMapLongClickListener(adapterMapLongClickListener);
                }
            }
        });
    }

    /**
     * Attached to the instance only when the queued task runs.
     */
    @Override
    public void setOnAdapterMapPoiClickListener(final OnAdapterMapPoiClickListener adapterMapPoiClickListener) {
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setOnAdapterMapPoiClickListener(adapterMapPoiClickListener);
                }
            }
        });
    }

    /**
     * The ready listener is handed over only after onMapInstanceAvailable, so it is registered
     * with an already installed instance.
     */
    @Override
    public void setOnAdapterMapReadyListener(final OnAdapterMapReadyListener adapterMapReadyListener) {
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setOnAdapterMapReadyListener(adapterMapReadyListener);
                }
            }
        });
    }

    @Override
    public void setOnAdapterMapStatusChangeListener(
            final OnAdapterMapStatusChangeListener adapterMapStatusChangeListener) {
        // Status changes are reported by the instance once this task has attached the listener.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setOnAdapterMapStatusChangeListener(adapterMapStatusChangeListener);
                }
            }
        });
    }

    @Override
    public void setScaleControl(final CAdapterScaleControlOptions adapterScaleControlOptions) {
        // The scale options are forwarded unchanged; no UI-thread check is done.
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setScaleControl(adapterScaleControlOptions);
                }
            }
        });
    }

    /**
     * Set the zoom level of the map
     *
     * @param zoomLevel zoomLevel
     */
    @Override
    public void setZoom(final float zoomLevel) {
        // Dropped off the UI thread; otherwise applied now or when the instance is installed.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).setZoom(zoomLevel);
                }
            }
        });
    }

    /**
     * Show the current location marker on the map
     */
    @Override
    public void showLocationMarker(final CAdapterMapLocationOptions options, final CAdapterMapLocationCallback callback) {
        // The location options and callback go to the instance together; the callback is not
        // invoked while the task is still queued.
        if(checkWrongThread()){
            return;
        }
        registerMapInstanceAvailableTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                if (getMapInstance(CAdapterMapView.this) != null) {
                    getMapInstance(CAdapterMapView.this).showLocationMarker(options, callback);
                }
            }
        });
    }
}
