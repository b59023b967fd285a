package ctrip.business.pic.album.model;

import java.io.Serializable;

/**
 * Latitude and longitude as public doubles. The no-argument constructor leaves both at 0.0, which
 * looks the same as a real point at 0,0.
 */
public class CoordinateInfo implements Serializable {
    public double latitude;
    public double longitude;

    public CoordinateInfo() {
    }

    public CoordinateInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
