/*
 * Mutable snapshot of the map's position, filled through setters. The object fields stay null and
 * the numbers stay 0 until they are set, so readers must check center and bounds for null. A map
 * type of 0 may mean the value was never filled in rather than a real engine.
 */
package ctrip.android.map.adapter.model;

/**
 * Where the map is: engine, centre, zoom, visible area and why it last moved.
 */
public class CAdapterMapStatus {
    private int mapType;
    private CAdapterMapCoordinate center;
    private float zoom;
    private CAdapterMapBounds bounds;
    /**
     * Stored as the raw int it was given; this class attaches no meaning to the numbers.
     */
    private int regionChangeReason;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public CAdapterMapCoordinate getCenter() {
        return center;
    }

    public void setCenter(CAdapterMapCoordinate center) {
        this.center = center;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public CAdapterMapBounds getBounds() {
        return bounds;
    }

    public void setBounds(CAdapterMapBounds bounds) {
        this.bounds = bounds;
    }

    public int getRegionChangeReason() {
        return regionChangeReason;
    }

    public void setRegionChangeReason(int regionChangeReason) {
        this.regionChangeReason = regionChangeReason;
    }
}
