/*
 * Plain data holder handed to location marker click callbacks, pairing a map type value with the
 * marker's coordinate; ProguardKeep keeps it from code shrinking.
 */
package ctrip.android.map.adapter.location;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CAdapterMapLocationInfo{
    /**
     * Numeric value of the map's adapter type, not the enum itself.
     */
    private int mapType;
    private CAdapterMapCoordinate coordinate;

    public CAdapterMapCoordinate getCoordinate() {
        return coordinate;
    }

    public int getMapType() {
        return mapType;
    }

    public void setCoordinate(CAdapterMapCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public CAdapterMapLocationInfo() {
    }

    public CAdapterMapLocationInfo(int mapType, CAdapterMapCoordinate coordinate) {
        this.mapType = mapType;
        this.coordinate = coordinate;
    }
}
