/*
 * Callback for a tap on a point of interest, with its point.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapClickPointModel;

public interface OnAdapterMapPoiClickListener {
    void onMapPoiClick(CAdapterMapClickPointModel pointModel);
}
