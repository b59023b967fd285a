/*
 * Callback for a double tap on the map, with the tapped point.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapClickPointModel;

public interface OnAdapterMapDoubleClickListener {
    void onMapDoubleClick(CAdapterMapClickPointModel pointModel);
}
