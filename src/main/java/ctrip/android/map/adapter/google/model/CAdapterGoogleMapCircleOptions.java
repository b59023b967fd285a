package ctrip.android.map.adapter.google.model;

/**
 * A circle as the page's drawCircles takes it; radius in meters.
 */
public class CAdapterGoogleMapCircleOptions {
    public String identify;
    public CAdapterGoogleCoordinate center;
    public double radius;
    public String strokeColor;
    public double strokeOpacity;
    public double strokeWeight;
    public String fillColor;
    public double fillOpacity;
    public int zIndex;
}
