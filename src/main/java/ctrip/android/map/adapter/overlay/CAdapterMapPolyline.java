/*
 * Overlay subtype that CAdapterMapOverlay.Builder creates when the options are a CPolylineOptions,
 * adding no behaviour of its own.
 */
package ctrip.android.map.adapter.overlay;

public class CAdapterMapPolyline extends CAdapterMapOverlay {

    CAdapterMapPolyline(CPolylineOptions cPolylineOptions) {
        super(cPolylineOptions);
    }

}
