/*
 * Callback with the coordinates computed for a list of screen pixels.
 */
package ctrip.android.map.adapter.listener;

import java.util.List;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;

public interface OnPixelsToCoordinatesCallback {
    void onResult(List<CAdapterMapCoordinate> coordinates);
}
