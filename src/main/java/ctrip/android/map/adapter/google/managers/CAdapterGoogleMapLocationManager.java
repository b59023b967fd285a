package ctrip.android.map.adapter.google.managers;

import android.content.Context;

import ctrip.android.map.adapter.google.CAdapterGoogleMapView;
import ctrip.android.map.adapter.location.CAdapterMapLocationManager;

/**
 * The user's location marker on the Google map; the page can't turn it with the phone's heading.
 */
public class CAdapterGoogleMapLocationManager extends CAdapterMapLocationManager {

    public CAdapterGoogleMapLocationManager(Context context, CAdapterGoogleMapView mapView) {
        super(context, mapView);
    }

    @Override
    protected boolean isMapSupportLocationDirection() {
        return false;
    }
}
