/*
 * Overlay for a circle, constructible only inside this package from CCircleOptions.
 */
package ctrip.android.map.adapter.overlay;

public class CAdapterMapCircle extends CAdapterMapOverlay {
    CAdapterMapCircle(CCircleOptions options) {
        super(options);
    }
}
