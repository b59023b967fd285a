/*
 * Holds the two corners of a map area. CAdapterGoogleMapStatus fills it only when the page reports
 * both corners.
 */
package ctrip.android.map.adapter.model;

/**
 * The map area between a north-east and a south-west corner.
 */
public class CAdapterMapBounds {
    private CAdapterMapCoordinate northeast;
    private CAdapterMapCoordinate southwest;

    public CAdapterMapBounds(CAdapterMapCoordinate northeast, CAdapterMapCoordinate southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    /**
     * Leaves both corners null until the setters are called.
     */
    public CAdapterMapBounds() {
    }

    public CAdapterMapCoordinate getNortheast() {
        return northeast;
    }

    public void setNortheast(CAdapterMapCoordinate northeast) {
        this.northeast = northeast;
    }

    public CAdapterMapCoordinate getSouthwest() {
        return southwest;
    }

    public void setSouthwest(CAdapterMapCoordinate southwest) {
        this.southwest = southwest;
    }
}
