package ctrip.android.map.navigation.model;

/**
 * A place to show as a marker in a map app.
 */
public class CTMapPoiMarkerModel {
    private final CTMapNavigationLatLng latLng;
    private final String title;

    public CTMapPoiMarkerModel(CTMapNavigationLatLng latLng, String title) {
        this.latLng = latLng;
        this.title = title;
    }

    public CTMapNavigationLatLng getLatLng() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }
}
