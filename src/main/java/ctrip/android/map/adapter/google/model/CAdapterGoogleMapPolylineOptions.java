package ctrip.android.map.adapter.google.model;

import java.util.List;

/**
 * A polyline as the page's drawPolyLines takes it.
 */
public class CAdapterGoogleMapPolylineOptions {
    public String identify;
    public List<CAdapterGoogleCoordinate> points;
    public String strokeColor;
    public double strokeOpacity = 1;
    public double strokeWeight;
    public String strokeStyle;
    public int zIndex;
}
