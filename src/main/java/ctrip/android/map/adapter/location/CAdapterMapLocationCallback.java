/*
 * Receives location results, plus marker taps through an optional no-op default.
 */
package ctrip.android.map.adapter.location;

public interface CAdapterMapLocationCallback {
    void onLocationResult(CAdapterMapLocationResult result);
    default void onLocationMarkerClick(CAdapterMapLocationInfo info){

    }
}
