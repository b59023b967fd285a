/*
 * Callback for a single tap on the map, with the tapped point.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapClickPointModel;

public interface OnAdapterMapClickListener {
    void onMapClick(CAdapterMapClickPointModel pointModel);
}
