/*
 * Callback for a tap on a marker, with that marker's info.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapMarkerInfo;

public interface OnAdapterMapMarkerClickListener {
    void onMarkerClick(CAdapterMapMarkerInfo markerInfo);
}
