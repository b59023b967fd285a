/*
 * Wraps one Google map view inside a FrameLayout and routes map calls to it. initMap stores the
 * props, saved state and load callback, then initGoogleMap builds the inner view, registers this
 * object as its load, zoom, center and route listener, and adds it at full size. Map operations
 * pass coordinates through GeoUtils with the current map type and then delegate to mMapView.
 * Events from the inner view and from markers are relayed to whichever listeners were registered
 * through the setters.
 */
package ctrip.android.map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ctrip.android.map.google.CGoogleMapProps;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.android.map.google.CGoogleMarker;
import ctrip.android.map.google.OnGMapAttributesCallback;
import ctrip.android.map.google.OnGMapCenterChangeListener;
import ctrip.android.map.google.OnGMapLoadedCallback;
import ctrip.android.map.google.OnGMapZoomChangeListener;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapType;
import ctrip.android.map.util.GeoUtils;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * CMapView
 * <p>
 * Map container that hosts a Google map view and forwards map calls and callbacks to it.
 */

public class CMapView extends FrameLayout implements CMapMarkerCallback, IMapView, CGoogleMapView.OnRouteLineCallback,
        OnGMapCenterChangeListener,
        OnGMapLoadedCallback,
        OnGMapZoomChangeListener {

    public static final String NAVIGATION_MODE_DRIVING = "driving";
    public static final String NAVIGATION_MODE_WALKING = "walking";
    public static final String NAVIGATION_MODE_TRANSIT = "transit";
    private static final String TAG = "CMapView";
    private Context mContext;
    // map service core param
    private CMapProps mMapProps;
    // map service core instance
    private IMapView mMapView;
    /**
     * Starts as GOOGLE and is set to GOOGLE again in initGoogleMap; every coordinate conversion
     * below and the type-change notification read this value.
     */
    private MapType mMapType = MapType.GOOGLE;// service state map type
    private Bundle mSavedInstanceState;


    /**
     * callback
     */
    private OnMapCenterChange mOnMapCenterChange;// center change
    private OnMapZoomChange mOnMapZoomChange;// zoom change
    private CMapMarkerCallback mOnCMapMarkerCallback;// marker callback
    private OnMapLoadedCallBack mOnMapLoadedCallBack;// load callback
    private OnNavigationClickListener mNavigationClickListener;
    private OnMapTypeChange mOnMapTypeChange;

    /**
     * Built around the inner view in initGoogleMap and later attached by showActionItems as the
     * handler for the toolbar's location button.
     */
    private CMapLocation mapLocation;

    /**
     * Both constructors only record the context; no map exists until initMap is called.
     */
    public CMapView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
    }

    /**
     * Lifecycle calls are skipped while mMapView is null, so a host may forward them before
     * initMap without failing.
     */
    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * The three fields must be set before initGoogleMap runs, because it reads mMapProps and the
     * inner view may later report loading through the stored callback. With null mapProps nothing
     * is built, and the delegating methods that call mMapView without a null check would then
     * throw.
     */
    public void initMap(CMapProps mapProps, Bundle savedInstanceState,
                        OnMapLoadedCallBack onMapLoadedCallBack) {
        this.mMapProps = mapProps;
        this.mSavedInstanceState = savedInstanceState;
        this.mOnMapLoadedCallBack = onMapLoadedCallBack;
        initGoogleMap();
    }

    /**
     * Builds the inner map view from mMapProps, copies config values into the props, wires the
     * callbacks, replaces any existing child with the new view and finally reports the map type.
     */
    private void initGoogleMap() {
        if (mMapProps != null) {
            LogUtil.d(TAG, "start initGoogleMap");

            // sync core map service param use google map
            CtripMapLatLng mapLatLng = GeoUtils.convertGeoType(mMapProps.getMapLatLng(), MapType.GOOGLE);
            // The converted coordinate is written back into mMapProps, so later reads such as the
            // refresh button get the already converted position.
            mMapProps.setMapLatLng(mapLatLng);

            // map service request support
            String language = CTMapConfig.getLocaleCode();
            // Locale and keys from CTMapConfig only override the props when they are non-null;
            // otherwise whatever the caller put in the props is kept.
            if (language != null) {
                mMapProps.setLanguageReg(language);
            }
            ArrayList<String> googleKeys = CTMapConfig.getGoogleKeys();
            if (googleKeys != null) {
                mMapProps.setGoogleKeys(googleKeys);
            }

            // google map service param
            CGoogleMapProps googleMapProps = new CGoogleMapProps();
            // The initial camera uses the converted coordinate stored just above, not the value
            // the caller passed in.
            googleMapProps.setInitalLat(mMapProps.getMapLatLng().getLatitude());
            googleMapProps.setInitalLng(mMapProps.getMapLatLng().getLongitude());
            googleMapProps.setInitalZoomLevel(mMapProps.getInitalZoomLevel());
            // set param
            googleMapProps.setMaxZoomLevel(20);
            googleMapProps.setMinZoomLevel(3);

            // pass param
            googleMapProps.setBizType(mMapProps.getBizType());
            googleMapProps.setLanguageReg(mMapProps.getLanguageReg());
            googleMapProps.setGoogleKeys(mMapProps.getGoogleKeys());


            // google map core view use Common Design
            CGoogleMapView mapView = new CGoogleMapView(mContext, googleMapProps);
            // Both bars start hidden; showActionItems can later make the toolbar visible.
            mapView.setNavBarVisibility(false);
            mapView.setToolBarVisibility(false);
            //setGoogleMap callback and bridge init
            mapView.setGMapLoadCallback(this);
            mapView.setZoomChangeListener(this);
            mapView.setCenterChangeListener(this);
            mapView.setOnRouteLineCallback(this);
            mapView.disableGooglePOIInfoWindow();

            // check whether google map is reachable
            {
                // The reachability check is started before the view is stored or attached.
                mapView.checkGoogleMapEnableByPing();
            }

            mMapView = mapView;
            mMapType = MapType.GOOGLE;
            // The cast holds because mMapView was just assigned a CGoogleMapView.
            mapLocation = new CMapLocation((CGoogleMapView) mMapView);

            // remove previous views
            this.removeAllViews();
            // add googlemap in here
            this.addView(mapView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Only a listener registered before initMap receives this initial notification; one
            // set afterwards does not.
            if (mOnMapTypeChange != null)
                mOnMapTypeChange.onMapTypeChange(mMapType);
        }

    }

    //--------------- Map Core Service -----------------------
    public IMapView getMapView() {
        return mMapView;
    }

    @Override
    public void moveToPosition(CtripMapLatLng mapLatLng, boolean animate) {
        // The coordinate is converted for mMapType before delegation; this and the other
        // delegating methods require a prior successful initMap.
        CtripMapLatLng gMApLatLng = GeoUtils.convertGeoType(mapLatLng, mMapType);
        mMapView.moveToPosition(gMApLatLng, animate);
    }

    @Override
    public void setMapCenter(CtripMapLatLng mapLatLng) {
        CtripMapLatLng gMApLatLng = GeoUtils.convertGeoType(mapLatLng, mMapType);
        mMapView.setMapCenter(gMApLatLng);
    }

    @Override
    public void setMapCenterWithZoomLevel(CtripMapLatLng latLng, double zoom, boolean animate) {
    }

    @Override
    public void zoomToSpan(CtripMapLatLng swLatLng, CtripMapLatLng neLatLng) {
        // Each corner is converted on its own before the span is passed on.
        CtripMapLatLng CswLatLng = GeoUtils.convertGeoType(swLatLng, mMapType);
        CtripMapLatLng CneLatLng = GeoUtils.convertGeoType(neLatLng, mMapType);
        mMapView.zoomToSpan(CswLatLng, CneLatLng);
    }

    @Override
    public void searchRoute(CtripMapRouterModel routerModel) {
        // The return value of the conversion is not used; the same routerModel object is then
        // handed to the inner view.
        GeoUtils.convertGeoTypeForRouteModel(routerModel, mMapType);
        mMapView.searchRoute(routerModel);
    }

    @Override
    public void searchRoute(CtripMapRouterModel mapRouterModel, int routeColor, int routeWidth, boolean isClear) {
    }

    @Override
    public void calculatePathInfo(CtripMapRouterModel routerModel, RouterSearchCallback searchCallback) {
        GeoUtils.convertGeoTypeForRouteModel(routerModel, mMapType);
        mMapView.calculatePathInfo(routerModel, searchCallback);
    }

    @Override
    public void setZoomLevel(double level) {
        // The zoom level is forwarded as is, with no conversion or range check here.
        mMapView.setZoomLevel(level);
    }


    /**
     * Asks the inner view for its properties as JSON and turns them into a CMapProperty. If the
     * inner view is not a CGoogleMapView, nothing is requested and the callback is never invoked.
     */
    public void getMapProperty(final OnCMapPropertyCallback mapPropertyCallback) {
        if (mMapView instanceof CGoogleMapView) {
            ((CGoogleMapView) mMapView).getMapPropterties(new OnGMapAttributesCallback() {
                @Override
                public void onMapProperties(JSONObject mapAttributes) {
                    // 地图中心点和缩放级别
                    CMapProperty mapProperty = new CMapProperty();
                    // With null attributes the callback still runs, receiving an empty
                    // CMapProperty.
                    if (mapAttributes != null) {
                        try {
                            // getJSONObject throws when "mapCenter" or "visibleRect" is missing;
                            // the catch then leaves the remaining fields unset but the callback
                            // below still runs. optDouble yields NaN for a missing number key.
                            JSONObject mapCenter = mapAttributes.getJSONObject("mapCenter");
                            double lat = mapCenter.optDouble("lat");
                            double lng = mapCenter.optDouble("lng");
                            CtripMapLatLng mapLatLng = new CtripMapLatLng();
                            mapLatLng.setLatLng(lat, lng);
                            mapProperty.setCenterLatLng(mapLatLng);

                            // For example, {"zoomLevel": 12} gives 12.0, while a missing key gives
                            // NaN.
                            double zoomLevel = mapAttributes.optDouble("zoomLevel");
                            mapProperty.setZoomLevel(zoomLevel);

                            JSONObject visibleRect = mapAttributes.getJSONObject("visibleRect");
                            double swLat = visibleRect.optDouble("swLat");
                            double swLng = visibleRect.optDouble("swLng");
                            CtripMapLatLngBounds mapLatLngBounds = new CtripMapLatLngBounds();
                            CtripMapLatLng southwest = new CtripMapLatLng();
                            southwest.setLatLng(swLat, swLng);
                            mapLatLngBounds.southwest = southwest;
                            CtripMapLatLng northeast = new CtripMapLatLng();
                            // The northeast corner of the visible bounds is read from the neLat and
                            // neLng keys.
                            northeast.setLatLng(visibleRect.optDouble("neLat"), visibleRect.optDouble("neLng"));
                            mapLatLngBounds.northeast = northeast;
                            mapProperty.setVisibleBound(mapLatLngBounds);
                        } catch (Exception e) {
                        }
                    }
                    // The callback gets whatever fields were filled before any exception occurred.
                    if (mapPropertyCallback != null) {
                        mapPropertyCallback.onCMapPropertyCallback(mapProperty);
                    }
                }
            });
        }
    }

    //--------------- Map Marker -----------------------
    @Override
    public CMapMarker addMarker(CtripMapMarkerModel mapMarkerModel) {
        // A plain marker is a bubble marker without a bubble model.
        return addMarkerWithBubble(mapMarkerModel, null);
    }

    /**
     * Returns null when mapMarkerModel is null, when mMapView is null or when the view is not a
     * CGoogleMapView; otherwise returns the added marker.
     */
    public CMapMarker addMarkerWithBubble(CtripMapMarkerModel mapMarkerModel,
                                          CtripMapMarkerModel mapMarkerBubbleModel) {
        CGoogleMarker cMapMarker = null;
        //check param
        if (mapMarkerModel != null) {
            // Converts the model's coordinate using the current map view before any marker is
            // built.
            GeoUtils.convertGeoTypeForModel(mMapView, mapMarkerModel);

            if (mapMarkerBubbleModel != null) {
                // The bubble takes the converted coordinate of the main marker so both sit at the
                // same point; the same assignment is repeated below.
                mapMarkerBubbleModel.mCoordinate = mapMarkerModel.mCoordinate;
            }

            if (mMapView != null) {
                if (mMapView instanceof CGoogleMapView) {
                    // Markers report their events to this view, which relays them to
                    // mOnCMapMarkerCallback.
                    cMapMarker = new CGoogleMarker.MarkerBuilder()
                            .setBindedMapView((CGoogleMapView) mMapView)
                            .setMapMarkerModel(mapMarkerModel)
                            .setMarkerCallback(this)
                            .build();

                    if (mapMarkerBubbleModel != null) {
                        mapMarkerBubbleModel.mCoordinate = mapMarkerModel.mCoordinate;
                        CGoogleMarker bubbleMarker = new CGoogleMarker.MarkerBuilder()
                                .setBindedMapView((CGoogleMapView) mMapView)
                                .setMapMarkerModel(mapMarkerBubbleModel)
                                .setMarkerCallback(this)
                                .build();

                        // The bubble is attached to the main marker before add() is called on the
                        // main marker.
                        cMapMarker.setBubble(bubbleMarker);
                    }
                    cMapMarker.add();
                }
            }
        }
        return cMapMarker;
    }

    @Override
    public void removeMarker(CMapMarker cMapMarker) {
        // A null marker is ignored; any other marker goes to the inner view, which must exist.
        if (cMapMarker != null) {
            mMapView.removeMarker(cMapMarker);
        }
    }



    /**
     * Re-applies the marker's own mParamsModel. The call is silently skipped unless both the view
     * and the marker are the Google types.
     */
    public void updateMarker(CMapMarker cMapMarker) {
        if (cMapMarker != null && mMapView instanceof CGoogleMapView && cMapMarker instanceof CGoogleMarker) {
            ((CGoogleMarker) cMapMarker).update(cMapMarker.mParamsModel);
        }
    }

    @Override
    public void clearMarker() {
        // Delegates directly; requires a prior initMap.
        mMapView.clearMarker();
    }

    //--------------- Map Cell -----------------------
    @Override
    public void clearRouter() {
        // Delegates directly; requires a prior initMap.
        mMapView.clearRouter();
    }


    //--------------- Add Your CallBack interface use abstract protocol-----------------------

    public void setOnCMapMarkerCallback(CMapMarkerCallback cGoogleMapMarkerCallback) {
        this.mOnCMapMarkerCallback = cGoogleMapMarkerCallback;
    }

    public void setOnMapCenterChange(OnMapCenterChange onMapCenterChange) {
        this.mOnMapCenterChange = onMapCenterChange;
    }

    public void setOnMapZoomChange(OnMapZoomChange onMapZoomChange) {
        this.mOnMapZoomChange = onMapZoomChange;
    }

    public void setOnMapTypeChange(OnMapTypeChange onMapTypeChange) {
        this.mOnMapTypeChange = onMapTypeChange;
    }

    /**
     * Reports success with true, then disables the POI info window again on the loaded map, as was
     * already done at construction.
     */
    @Override
    public void onMapLoaded() {
        if (mOnMapLoadedCallBack != null) {
            mOnMapLoadedCallBack.onMapLoaded(true);
        }
        if (mMapView instanceof CGoogleMapView) {
            ((CGoogleMapView) mMapView).disableGooglePOIInfoWindow();
        }
    }

    /**
     * Failure goes through the same callback, with false.
     */
    @Override
    public void onMapLoadFailed() {
        if (mOnMapLoadedCallBack != null) {
            mOnMapLoadedCallBack.onMapLoaded(false);
        }
    }

    /**
     * Each marker event below is dropped when no marker callback is registered.
     */
    @Override
    public void onMarkerClick(CMapMarker cMapMarker) {
        if (mOnCMapMarkerCallback != null) {
            mOnCMapMarkerCallback.onMarkerClick(cMapMarker);
        }
    }

    @Override
    public void onMarkerDrag(CMapMarker cMapMarker) {
        if (mOnCMapMarkerCallback != null) {
            mOnCMapMarkerCallback.onMarkerDrag(cMapMarker);
        }
    }

    @Override
    public void onMarkerDragEnd(CMapMarker cMapMarker) {
        if (mOnCMapMarkerCallback != null) {
            mOnCMapMarkerCallback.onMarkerDragEnd(cMapMarker);
        }
    }

    @Override
    public void onMarkerDragStart(CMapMarker cMapMarker) {
        if (mOnCMapMarkerCallback != null) {
            mOnCMapMarkerCallback.onMarkerDragStart(cMapMarker);
        }
    }

    /**
     * The zoom level from the inner view is passed on unchanged.
     */
    @Override
    public void gMapZoomChange(double zoomLevel) {
        if (mOnMapZoomChange != null) {
            mOnMapZoomChange.onMapZoomChange(zoomLevel);
        }
    }

    /**
     * The coordinate is passed on as received from the inner view, with no conversion back.
     */
    @Override
    public void gMapCenterChange(CtripMapLatLng mapLatLng) {
        if (mOnMapCenterChange != null) {
            mOnMapCenterChange.onMapCenterChange(mapLatLng);
        }
    }

    @Override
    public void onRouteLineCallback(String params) {
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> latLngs, int color, int width, boolean dashLine, boolean clearPreRoute) {

    }

    /**
     * Only the strings "refresh" and "location" are recognised; others are ignored, and itemList
     * must not be null. The toolbar comes only from a CGoogleMapView, so nothing happens for other
     * views. Buttons are only switched on here, never off.
     */
    public void showActionItems(List<String> itemList) {

        CtripMapToolBarView toolBarView = null;
        if (mMapView instanceof CGoogleMapView) {
            toolBarView = ((CGoogleMapView) mMapView).getMapToolBarView();
        }
        if (toolBarView != null) {
            toolBarView.setVisibility(View.VISIBLE);

            if (itemList.contains("refresh")) {
                toolBarView.setRefreshVisibility(true);
                toolBarView.setRefreshButton(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves back to the position stored in the props, which initGoogleMap
                        // already converted, so the inner view is called directly without a second
                        // conversion.
                        if (mMapProps != null) {
                            mMapView.moveToPosition(mMapProps.getMapLatLng(), true);
                        }
                    }
                });
            }

            if (itemList.contains("location")) {
                toolBarView.setLocationVisibility(true);
                // Uses the location helper built in initGoogleMap as the button handler.
                toolBarView.setLocationButton(mapLocation);
            }
        }

    }

    @Override
    public void clearAllPolyLineForProxyView() {
        // Delegates directly; requires a prior initMap.
        mMapView.clearAllPolyLineForProxyView();
    }


    //---------------  Callback interface  -----------------------
    public interface OnMapLoadedCallBack {
        void onMapLoaded(boolean isSuccess);
    }

    /**
     * Receives the center coordinate forwarded by gMapCenterChange.
     */
    public interface OnMapCenterChange {
        void onMapCenterChange(CtripMapLatLng latLng);
    }

    /**
     * Receives the zoom level forwarded by gMapZoomChange.
     */
    public interface OnMapZoomChange {
        void onMapZoomChange(double zoom);
    }

    public interface OnNavigationClickListener {
        void onNavigate();
    }

    public interface OnCloseMapClickListener {
        void onCloseMap();
    }

    // notify service map type change
    public interface OnMapTypeChange {
        void onMapTypeChange(MapType mapType);
    }

    /**
     * Invoked by getMapProperty, and only when the inner view is a CGoogleMapView.
     */
    public interface OnCMapPropertyCallback {
        void onCMapPropertyCallback(CMapProperty mapProperty);
    }
}
