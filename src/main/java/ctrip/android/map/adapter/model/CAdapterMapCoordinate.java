/*
 * Holds one latitude/longitude pair and a coordinate-type string, and turns that string into a
 * GeoType on demand. The constructor and setters store values as given, so the type string may be
 * null or unrecognised.
 */
package ctrip.android.map.adapter.model;

import androidx.annotation.NonNull;

import ctrip.foundation.ProguardKeep;
import ctrip.geo.convert.GeoType;

@ProguardKeep
public class CAdapterMapCoordinate {

    private double lat;

    private double lng;

    /**
     * CAdapterMapCoordinateType
     */
    private String type;

    /**
     * 类型转换，字符串转地图坐标类型
     *
     * @param type 地图类型
     */
    public static GeoType getMapTypeFromString(String type) {
        GeoType mapType;

        // Matching is case-insensitive against each GeoType name, tried in the order BD09, GCJ02,
        // WGS84. A null or unknown string falls through to UNKNOWN, because equalsIgnoreCase(null)
        // is false.
        if (GeoType.BD09.getName().equalsIgnoreCase(type)) {
            mapType = GeoType.BD09;
        } else if (GeoType.GCJ02.getName().equalsIgnoreCase(type)) {
            mapType = GeoType.GCJ02;
        } else if (GeoType.WGS84.getName().equalsIgnoreCase(type)) {
            mapType = GeoType.WGS84;
        } else {
            mapType = GeoType.UNKNOWN;
        }

        return mapType;
    }

    /**
     * Re-derived on every call, so a later setType changes the result.
     */
    public GeoType currentCoordinateType() {
        return getMapTypeFromString(type);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getType() {
        return type;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CAdapterMapCoordinate() {
    }

    /**
     * Arguments come in the order type, lat, lng. A null type later reads as GeoType.UNKNOWN.
     */
    public CAdapterMapCoordinate(String type, double lat, double lng) {
        this.type = type;
        this.lat = lat;
        this.lng = lng;
    }

    @NonNull
    @Override
    public String toString() {
        return "CAdapterMapCoordinate{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", type =" + type +
                '}';
    }
}
