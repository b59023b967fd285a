package ctrip.android.map.navigation.model;

import java.io.Serializable;

/**
 * A point to navigate from or to: its coordinate system (WGS84, GCJ02 or BD09), latitude,
 * longitude and, when the caller knows it, its region type ("1" mainland, "2" Hong Kong/Macau,
 * "3" Taiwan, "4" abroad).
 */
public class CTMapNavigationLatLng implements Serializable {
    private final String coordinateType;
    private final double latitude;
    private final double longitude;
    private String regionType;

    public CTMapNavigationLatLng(String coordinateType, double latitude, double longitude) {
        this.coordinateType = coordinateType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRegionType() {
        return regionType;
    }

    public void setRegionType(String regionType) {
        this.regionType = regionType;
    }
}
