/*
 * Engine-neutral record of a tap. For Google it is filled by CAdapterGoogleMapClickPointModel,
 * which sets the GOOGLE map type, converts the coordinate back and copies the pixel and POI id.
 */
package ctrip.android.map.adapter.model;

/**
 * A tap on the map: the engine, its coordinate, its screen pixel and the tapped POI.
 */
public class CAdapterMapClickPointModel {
    /**
     * Holds a CAdapterMapType value as an int, for example CAdapterMapType.GOOGLE.getValue().
     */
    private int mapType;
    private CAdapterMapCoordinate coordinate;
    private CAdapterMapPointPixel pixel;
    /**
     * Copied as reported; it stays null when none is given.
     */
    private String poiId;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public CAdapterMapCoordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CAdapterMapCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public CAdapterMapPointPixel getPixel() {
        return pixel;
    }

    public void setPixel(CAdapterMapPointPixel pixel) {
        this.pixel = pixel;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
