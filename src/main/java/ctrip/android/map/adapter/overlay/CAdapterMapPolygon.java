/*
 * Overlay for a polygon, constructible only inside this package from CPolygonOptions.
 */
package ctrip.android.map.adapter.overlay;

public class CAdapterMapPolygon extends CAdapterMapOverlay {
    CAdapterMapPolygon(CPolygonOptions options) {
        super(options);
    }
}
