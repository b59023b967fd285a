package ctrip.android.map.adapter;

import ctrip.android.map.adapter.listener.OnAdapterMapAvailableListener;
import ctrip.android.map.adapter.model.CAdapterMapPreviousMapInfo;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;

/**
 * What an engine offers the adapter itself: whether it came up, what was tried before it, and
 * marker updates.
 */
public interface ICAdapterMapInternal {
    void setOnAdapterMapAvailableListener(OnAdapterMapAvailableListener listener);

    void setPreviousMapInfo(CAdapterMapPreviousMapInfo previousMapInfo);

    boolean isMapTileRendered();

    void updateMarkerAttributes(CAdapterMapMarker marker, CAdapterMapUpdateMarkerAttributes attributes);
}
