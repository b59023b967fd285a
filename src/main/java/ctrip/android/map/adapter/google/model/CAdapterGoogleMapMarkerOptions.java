package ctrip.android.map.adapter.google.model;

/**
 * A marker as the page's addMarkers takes it: the icon is a PNG data URL, its size in dp.
 */
public class CAdapterGoogleMapMarkerOptions {
    public String identify;
    public CAdapterGoogleCoordinate coordinate;
    public String icon;
    public double width;
    public double height;
    public String direction;
    public float angle;
    public int zIndex;
    public boolean poiCollided;
    public String accessibilityDescription;
}
