/*
 * Single-method callback that receives the district search outcome.
 */
package ctrip.android.map.adapter.service.district;

public interface OnAdapterMapDistrictSearchResultListener {
    void callback(CAdapterMapDistrictSearchCallbackInfo info);
}
