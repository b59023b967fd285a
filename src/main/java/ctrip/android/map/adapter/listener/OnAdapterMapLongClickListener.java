/*
 * Callback for a long press on the map, with the pressed point.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapClickPointModel;

public interface OnAdapterMapLongClickListener {
    void onMapLongClick(CAdapterMapClickPointModel pointModel);
}
