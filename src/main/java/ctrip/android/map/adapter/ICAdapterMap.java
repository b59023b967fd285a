/*
 * Engine-neutral contract that each map engine implements, so the adapter view and the page can
 * drive any engine the same way. Markers, overlays and feature layers go in and out as lists. The
 * camera is set by center and zoom, by zoom limits or by fitted bounds. Queries such as map
 * status, coordinate and pixel conversion, route and district search and screenshots answer
 * through a callback or listener rather than a return value. Each kind of map event has its own
 * listener setter.
 */
package ctrip.android.map.adapter;

import java.util.List;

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
import ctrip.android.map.adapter.model.CAdapterMapPointPixel;
import ctrip.android.map.adapter.model.CAdapterMapShotOptions;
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
import ctrip.android.map.adapter.type.CAdapterMapType;

/**
 * What every map engine offers the adapter view and the page.
 */
public interface ICAdapterMap {
    /**
     * This type is what CAdapterMapLatLngOutputConvert takes to decide which coordinate system a
     * reported point is in.
     */
    CAdapterMapType getAdapterMapType();

    /**
     * Add and remove take lists, so a batch of markers changes in one call.
     */
    void addMarkers(List<CAdapterMapMarker> markers);

    void removeMarkers(List<CAdapterMapMarker> markers);

    void addOverlays(List<CAdapterMapOverlay> overlays);

    void removeOverlays(List<CAdapterMapOverlay> overlays);

    void addFeatureLayers(List<CAdapterMapFeatureLayer> layers);

    void removeFeatureLayers(List<CAdapterMapFeatureLayer> layers);

    /**
     * Sets center and zoom together from one options object, while setZoom changes only the zoom.
     */
    void setCenterAndZoom(CAdapterMapCenterZoomOptions options);

    void setZoom(float zoom);

    /**
     * The zoom limits are floats on the same scale that setZoom uses.
     */
    void setMaxZoom(float zoom);

    void setMinZoom(float zoom);

    /**
     * Fits the view to bounds with padding, as an alternative to choosing the center and zoom.
     */
    void fitBoundsWithPadding(CAdapterMapBoundsAndPaddingOptions options);

    void getAdapterMapStatus(OnAdapterMapStatusCallback callback);

    void coordinatesToPixels(List<CAdapterMapCoordinate> coordinates, OnCoordinatesToPixelsCallback callback);

    void pixelsToCoordinates(List<CAdapterMapPointPixel> pixels, OnPixelsToCoordinatesCallback callback);

    void setMapStyle(CMapStyleOptions options);

    void setMapTypeId(CAdapterMapTypeIdOptions options);

    void setScaleControl(CAdapterScaleControlOptions options);

    /**
     * Gesture switches: true turns on rotation, tilt or POI taps.
     */
    void enableRotate(boolean enable);

    void enableTilt(boolean enable);

    void clickablePoi(boolean enable);

    void showLocationMarker(CAdapterMapLocationOptions options, CAdapterMapLocationCallback callback);

    /**
     * Searches answer through the listener with a callback info object that carries a success flag
     * and, on failure, an error message.
     */
    void routeSearch(CAdapterRouteSearchOptions options, OnRouterSearchResultListener listener);

    void districtSearch(CAdapterSearchDistrictOptions options, OnAdapterMapDistrictSearchResultListener listener);

    void getMapShot(CAdapterMapShotOptions options, OnAdapterMapShotResultListener listener);

    void setOnAdapterMapReadyListener(OnAdapterMapReadyListener listener);

    void setOnAdapterMapClickListener(OnAdapterMapClickListener listener);

    void setOnAdapterMapDoubleClickListener(OnAdapterMapDoubleClickListener listener);

    void setOnAdapterMapLongClickListener(OnAdapterMapLongClickListener listener);

    void setOnAdapterMapPoiClickListener(OnAdapterMapPoiClickListener listener);

    void setOnAdapterMapStatusChangeListener(OnAdapterMapStatusChangeListener listener);

    void setOnAdapterMapDidTileRenderedListener(OnAdapterMapDidTileRenderedListener listener);

    /**
     * The hosting screen forwards its lifecycle here, from onStart through onDestroy, so the
     * engine can follow it.
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onLowMemory();

    void onDestroy();
}
