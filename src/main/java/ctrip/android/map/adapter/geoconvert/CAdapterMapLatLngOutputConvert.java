package ctrip.android.map.adapter.geoconvert;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.type.CAdapterMapCoordinateType;
import ctrip.android.map.adapter.type.CAdapterMapType;

/**
 * A point an engine reports, named with the coordinate system that engine uses there (the inverse
 * of CAdapterMapLatLngInputConvert): Baidu shows BD09 in China, Google and Mapbox GCJ02 on the
 * mainland; elsewhere every engine shows WGS84.
 */
public class CAdapterMapLatLngOutputConvert {
    public static CAdapterMapCoordinate convertToCoordinateWithMapType(double latitude, double longitude, CAdapterMapType mapType) {
        CTCoordinate2D point = new CTCoordinate2D(longitude, latitude);
        String type = CAdapterMapCoordinateType.WGS84;
        if (mapType == CAdapterMapType.BAIDU) {
            if (CTLocationUtil.isDemosticLocation(point)) {
                type = CAdapterMapCoordinateType.BD09;
            }
        } else if (CTLocationUtil.isMainlandLocation(point)) {
            type = CAdapterMapCoordinateType.GCJ02;
        }
        return new CAdapterMapCoordinate(type, latitude, longitude);
    }
}
