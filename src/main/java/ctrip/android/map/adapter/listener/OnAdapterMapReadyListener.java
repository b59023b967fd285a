/*
 * Callback, without arguments, for when the map is ready.
 */
package ctrip.android.map.adapter.listener;

public interface OnAdapterMapReadyListener {
    void onMapReady();
}
