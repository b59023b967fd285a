/*
 * Callback for whether the map can be shown, with info about the previous map.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapPreviousMapInfo;

public interface OnAdapterMapAvailableListener {
    void onMapAvailableResult(boolean mapAvailable, CAdapterMapPreviousMapInfo previousMapInfo);
}
