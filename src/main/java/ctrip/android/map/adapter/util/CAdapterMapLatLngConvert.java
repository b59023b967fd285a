/*
 * Converts an adapter coordinate to WGS84 latitude and longitude. GCJ02 input is always converted.
 * BD09 input is converted only when the point is judged domestic. Any other type, and any
 * conversion that returns null, passes the original values through unchanged.
 */
package ctrip.android.map.adapter.util;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.adapter.geoconvert.CAdapterGeoConvert;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapSimpleLatLng;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

/**
 * 将坐标转换为WGS84经纬度
 */
public class CAdapterMapLatLngConvert {

    static CAdapterMapSimpleLatLng convertToWGS84(CAdapterMapCoordinate normalCoordinate){
        if(normalCoordinate == null){
            return null;
        }
        double latitude = normalCoordinate.getLat();
        double longitude = normalCoordinate.getLng();
        GeoType configCoordType = normalCoordinate.currentCoordinateType();
        boolean isDomestic = false;
        if (configCoordType == GeoType.BD09){
            // CTCoordinate2D takes longitude first, the reverse of the latitude-then-longitude
            // order used in the rest of this method.
            isDomestic = CTLocationUtil.isDemosticLocation(new CTCoordinate2D(longitude, latitude));
        }
        if (configCoordType == GeoType.GCJ02 || isDomestic) {
            GeoPoint geoPoint = CAdapterGeoConvert.convertByGeoType(latitude, longitude, configCoordType, GeoType.WGS84);
            if (geoPoint != null) {
                latitude = geoPoint.latitude;
                longitude = geoPoint.longitude;
            }
        }
        return new CAdapterMapSimpleLatLng(latitude,longitude);
    }
}
