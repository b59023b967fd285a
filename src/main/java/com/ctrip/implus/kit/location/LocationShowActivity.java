/*
 * Shows one shared location on a Baidu map, reading longitude, latitude, address and country from
 * the launching Intent. initObjects parses those extras, fixes the map type and fills the map
 * settings; initView then relies on that map type to inflate the map and wire the navigation and
 * back buttons. onMapLoaded centers the map on the stored point, drops a marker and, for a real
 * address, adds an info window. The point is kept twice, as a CtripLatLng for drawing and as a
 * CTMapNavigationLatLng for the navigation dialog, and the country picks the coordinate system for
 * both.
 */
package com.ctrip.implus.kit.location;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.MapFragment;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.BarColorUtil;

import ctrip.android.map.model.CtripLatLng;
import ctrip.android.map.navigation.CTMapNavigationManager;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapNavigationModel;

public class LocationShowActivity extends CtripBaiduMapBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys; longitude and latitude must be put as doubles, and a missing one reads as
     * 0.
     */
    public static final String LONGITUDE = "Longitude";
    public static final String LATITUDE = "Latitude";
    public static final String ADDRESS = "Address";
    public static final String COUNTRY = "Country";

    private double longitude;
    private double latitude;
    private String address;
    private CtripLatLng currentCenter;
    private CTMapNavigationLatLng ctripCurrentCenter;

    private ImageView back;

    /**
     * Starts as Baidu, and the country check below only ever sets Baidu, so the Baidu setup runs
     * in both country branches.
     */
    private MapType currentMap = MapType.Baidu;


    @Override
    public void initObjects() {
        PageCode = "IM_ViewLocation";
        Intent intent = getIntent();
        if (intent != null) {
            // Absent coordinates default to 0.0, so an Intent without them centers the map at
            // latitude 0, longitude 0.
            longitude = intent.getDoubleExtra(LONGITUDE, 0d);
            latitude = intent.getDoubleExtra(LATITUDE, 0d);
            address = intent.getStringExtra(ADDRESS);

            // Locations inside China use GCJ02 coordinates, elsewhere WGS84
            String countryName = intent.getStringExtra(COUNTRY);
            // Compares the localized name for China with the COUNTRY extra; a null or differently
            // worded country falls to the WGS84 branch.
            if (I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_china).equals(countryName)) {
                currentMap = MapType.Baidu;
                currentCenter = new CtripLatLng(latitude, longitude, CtripLatLng.CTLatLngType.COMMON);
                // COMMON is paired with GCJ02 here and GPS with WGS84 below, so the marker and the
                // navigation target describe the same point.
                ctripCurrentCenter = new CTMapNavigationLatLng("GCJ02", latitude, longitude);
            } else {
                currentCenter = new CtripLatLng(latitude, longitude, CtripLatLng.CTLatLngType.GPS);
                ctripCurrentCenter = new CTMapNavigationLatLng("WGS84", latitude, longitude);
            }

        }
        if (currentMap == MapType.Baidu) {
            // Stored in the inherited mMapProperties; only scroll and zoom gestures stay on, map
            // POIs are shown, and the starting zoom is 16.
            CtripBaiduMapParamModel model = new CtripBaiduMapParamModel();
            mMapProperties = model;
            model.mNeedCompass = false;
            model.mNeedMapPoi = true;
            model.mNeedOverlookGestures = false;
            model.mNeedRotateGestures = false;
            model.mNeedScrollGestures = true;
            model.mNeedZoomGestures = true;
            model.mShowScale = false;
            model.mShowZoomControls = false;
            model.mZoom = 16f;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.implus_activity_location_browser);
        if (currentMap == MapType.Baidu) {
            // The Baidu map layout sits in a ViewStub and is inflated only here, so the
            // MapFragment can be found only after the inflate call.
            ViewStub mapStub = findViewById(R.id.map_stub_baidu);
            if (mapStub != null) {
                View mapView = mapStub.inflate();
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_baidu);
                // Kept in the inherited mMapView so the map drawing calls in onMapLoaded act on
                // this fragment's map.
                mMapView = mapFragment.getMapView();

                Button navigation = mapView.findViewById(R.id.navi_jump);
                navigation.setVisibility(View.VISIBLE);
                navigation.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_navigate));
                navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The destination is ctripCurrentCenter, so it carries the GCJ02 or WGS84
                        // tag chosen in initObjects, with the address as its label.
                        CTMapNavigationModel naviModel = new CTMapNavigationModel(null, ctripCurrentCenter, "当前位置", address, "driving", true);
                        CTMapNavigationManager.popMapNavigationDialog(LocationShowActivity.this, naviModel, null);
                    }
                });
            }
        }

        back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_title);
        title.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_location));
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 35 the bar colors go through BarColorUtil's 35 helpers, with dark bar text on
        // the white bars; older versions only set the navigation bar color directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            BarColorUtil.setNavigationBarColor35(getWindow(), getResources().getColor(R.color.implus_white, null));
            BarColorUtil.fitBarTextColor(getWindow(), true);
            BarColorUtil.setStatusBarColor35(getWindow(), getResources().getColor(R.color.implus_white, null));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.implus_white, null));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setAllProperties();
        // Centering, the marker and the info window all use currentCenter, so they share the
        // coordinate type picked from the country.
        setMapCenter(currentCenter, false);
        addDefaultLocateMarker(currentCenter, null);

        // Skips the info window for an empty address and for the placeholder "[" + localized
        // location label + "]"; if the label were "Location", an address of "[Location]" would
        // show no window.
        if (!TextUtils.isEmpty(address) && !address.equals("[" + I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_location) + "]")) {
            View launchView = LayoutInflater.from(this).inflate(R.layout.implus_recycle_item_map_info, null);
            TextView desc = launchView.findViewById(R.id.info_detail);
            desc.setText(address);
            addInfoWindow(launchView, currentCenter, -35, null);
        }
    }
}
