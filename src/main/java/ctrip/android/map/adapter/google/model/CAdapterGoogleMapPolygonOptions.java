package ctrip.android.map.adapter.google.model;

import java.util.List;

/**
 * A polygon as the page's drawPolygons takes it.
 */
public class CAdapterGoogleMapPolygonOptions {
    public String identify;
    public List<CAdapterGoogleCoordinate> points;
    public String strokeColor;
    public double strokeOpacity;
    public double strokeWeight;
    public String fillColor;
    public double fillOpacity;
    public int zIndex;
}
