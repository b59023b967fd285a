/*
 * Callback with the screen pixels computed for a list of coordinates.
 */
package ctrip.android.map.adapter.listener;

import java.util.List;

import ctrip.android.map.adapter.model.CAdapterMapPointPixel;

public interface OnCoordinatesToPixelsCallback {
    void onResult(List<CAdapterMapPointPixel> results);
}
