/*
 * Callback that delivers one CAdapterMapStatus as its result.
 */
package ctrip.android.map.adapter.listener;

import ctrip.android.map.adapter.model.CAdapterMapStatus;

public interface OnAdapterMapStatusCallback {
    void onResult(CAdapterMapStatus status);
}
