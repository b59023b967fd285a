/*
 * Drives a Baidu map page. onCreate runs the subclass's initObjects, then initView, and then hooks
 * onMapLoaded to the map's load callback. Helpers convert CtripLatLng points to Baidu coordinates
 * before centering the map or adding a marker, and apply options from mMapProperties. Each helper
 * returns early when mMapView or its key argument is null.
 */
package com.ctrip.implus.kit.location;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.Collections;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.map.model.CtripLatLng;

/**
 * A page around a Baidu map: the subclass sets up its objects and views (initObjects, initView),
 * puts the map in mMapView and its options in mMapProperties, and places what it shows once the
 * map has loaded (onMapLoaded).
 */
public abstract class CtripBaiduMapBaseActivity extends CtripBaseActivity {
    protected String PageCode;
    protected MapView mMapView;
    /**
     * Read by setAllProperties and, for mZoom, by setMapCenter; when null, both leave the map's
     * settings as they are.
     */
    protected CtripBaiduMapParamModel mMapProperties;

    public abstract void initObjects();

    public abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initObjects must run before initView, and mMapView must be set by the end of initView;
        // otherwise no load callback is registered and onMapLoaded never runs.
        initObjects();
        initView();
        if (mMapView != null) {
            mMapView.getMap().setOnMapLoadedCallback(this::onMapLoaded);
        }
    }

    /**
     * Does nothing by default; subclasses override it to place content after the map has loaded.
     */
    public void onMapLoaded() {
    }

    /**
     * Applies mMapProperties to the map: its gestures and zoom level.
     */
    protected void setAllProperties() {
        if (mMapView == null || mMapProperties == null) {
            return;
        }
        // Only the rotate and overlook gestures and the scale control are applied here; the zoom
        // level comes from setMapCenter.
        mMapView.getMap().getUiSettings().setRotateGesturesEnabled(mMapProperties.mNeedRotateGestures);
        mMapView.getMap().getUiSettings().setOverlookingGesturesEnabled(mMapProperties.mNeedOverlookGestures);
        mMapView.showScaleControl(mMapProperties.mShowScale);
    }

    /** The point on the Baidu map (BD-09): GPS (WGS-84) and COMMON (GCJ-02) points are converted. */
    private static LatLng toLatLng(CtripLatLng point) {
        LatLng latLng = new LatLng(point.latitude, point.longitude);
        // Points already in Baidu coordinates skip conversion.
        if (point.mCTLatLngType == CtripLatLng.CTLatLngType.BAIDU) {
            return latLng;
        }
        // Any type other than GPS is converted as COMMON. For example, a GPS point is treated as
        // WGS-84, and any other non-Baidu point as GCJ-02.
        return new CoordinateConverter().from(point.mCTLatLngType == CtripLatLng.CTLatLngType.GPS
                ? CoordinateConverter.CoordType.GPS : CoordinateConverter.CoordType.COMMON).coord(latLng).convert();
    }

    protected void setMapCenter(CtripLatLng center, boolean animate) {
        if (mMapView == null || center == null) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder().target(toLatLng(center));
        // The zoom is only set when positive, so the default 0 keeps the map's current zoom.
        if (mMapProperties != null && mMapProperties.mZoom > 0) {
            builder.zoom(mMapProperties.mZoom);
        }
        // The move is animated over 300 ms, or applied with a duration of 0 when animate is false.
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), animate ? 300 : 0);
    }

    protected void addDefaultLocateMarker(CtripLatLng point, Bundle extra) {
        if (mMapView == null || point == null) {
            return;
        }
        // The icon is a new 24 by 24 ARGB_8888 bitmap, whose pixels start fully transparent.
        OverlayOptions marker = new MarkerOptions().position(toLatLng(point))
                .icon(BitmapDescriptorFactory.fromBitmap(android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888)));
        mMapView.getMap().addOverlays(Collections.singletonList(marker));
    }

    /**
     * Shows the view over the point, yOffset pixels above it.
     */
    protected void addInfoWindow(View view, CtripLatLng point, int yOffset, Object listener) {
        if (mMapView == null || view == null) {
            return;
        }
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER);
        // The margin is the offset doubled and negated: a yOffset of 40 gives a bottomMargin of
        // -80, applied with CENTER gravity inside the map view.
        params.bottomMargin = -yOffset * 2;
        mMapView.addView(view, params);
    }
}
