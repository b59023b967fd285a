/*
 * Listener told when the region is about to change and when a status change finishes, each time
 * with the status.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapStatus;

public interface OnAdapterMapStatusChangeListener {
    void onAdapterMapRegionWillChange(CAdapterMapStatus status);

    void onAdapterMapStatusChangeFinish(CAdapterMapStatus status);
}
