/*
 * Immutable route description whose fields are fixed in the constructor. The only derived value is
 * the flag for starting at the user, which is forced true whenever no from point is given. So a
 * false flag means fromLatLng is non-null.
 */
package ctrip.android.map.navigation.model;

/**
 * A route to hand to a map app: from (null starts at the user's location) and to, their names,
 * and the mode ("driving", "transit" or "walking").
 */
public class CTMapNavigationModel {
    private final CTMapNavigationLatLng fromLatLng;
    private final CTMapNavigationLatLng toLatLng;
    private final String fromAddress;
    private final String toAddress;
    private final String navigateMode;
    /**
     * buildNavigationUri checks this flag rather than fromLatLng to decide whether the route has a
     * start point.
     */
    private final boolean navigateFromUserLocation;

    public CTMapNavigationModel(CTMapNavigationLatLng fromLatLng, CTMapNavigationLatLng toLatLng, String fromAddress,
                                String toAddress, String navigateMode, boolean navigateFromUserLocation) {
        this.fromLatLng = fromLatLng;
        this.toLatLng = toLatLng;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
        this.navigateMode = navigateMode;
        // Examples: (from=null, ..., false) stores true; (from=p, ..., false) stores false;
        // (from=p, ..., true) stores true, and p is kept but not used when building the URI.
        this.navigateFromUserLocation = navigateFromUserLocation || fromLatLng == null;
    }

    public CTMapNavigationLatLng getFromLatLng() {
        return fromLatLng;
    }

    public CTMapNavigationLatLng getToLatLng() {
        return toLatLng;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getNavigateMode() {
        return navigateMode;
    }

    public boolean isNavigateFromUserLocation() {
        return navigateFromUserLocation;
    }
}
