/*
 * Callback that receives the result of a map screenshot.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapShotResult;

public interface OnAdapterMapShotResultListener {
    void onMapShotResult(CAdapterMapShotResult result);
}
