/*
 * Converts a coordinate tagged with its GeoType into the latitude and longitude the chosen map SDK
 * expects. BAIDU targets BD09. GOOGLE and GMS target GCJ02 for mainland points and WGS84 for other
 * domestic points. MAPBOX targets WGS84. Conversion happens only for a known type and a point that
 * passes the CTLocationUtil region checks, which use a CTCoordinate2D built from the input;
 * otherwise the raw values pass through unchanged. Any other map type yields null.
 */
package ctrip.android.map.adapter.geoconvert;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapSimpleLatLng;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

public class CAdapterMapLatLngInputConvert {

    /**
     * 使用 现有的高级工具类 的接口，把正确的坐标系转换的地图SDK需要的坐标系
     */
    public static CAdapterMapSimpleLatLng convertToSimpleLatLngWithMapType(CAdapterMapCoordinate coordinate, CAdapterMapType opt){
        // A null opt or any map type not listed below falls through to a null result.
        if(opt == CAdapterMapType.BAIDU){
            return convertBDMapLatLng(coordinate);
        }
        if(opt == CAdapterMapType.GOOGLE ||
                opt == CAdapterMapType.GMS){
            return convertToGoogleMapLatLng(coordinate);
        }
        if(opt == CAdapterMapType.MAPBOX){
            return convertToMapboxMapLatLng(coordinate);
        }
        return null;
    }

    /**
     * Maps GeoType to CTCoordinateType (BD09 to BD09LL, GCJ02 to GCJ02, WGS84 to WGS84, anything
     * else including null to UNKNOWN); the constructor receives longitude before latitude.
     */
    private static CTCoordinate2D convertToCoordinate2D(CAdapterMapCoordinate coordinate){
        if(coordinate == null){
            return null;
        }
        double lat = coordinate.getLat();
        double lng = coordinate.getLng();
        GeoType geoType = coordinate.currentCoordinateType();
        CTCoordinateType ctCoordinateType = CTCoordinateType.UNKNOWN;
        if(geoType == GeoType.BD09){
            ctCoordinateType = CTCoordinateType.BD09LL;
        }
        if(geoType == GeoType.GCJ02){
            ctCoordinateType = CTCoordinateType.GCJ02;
        }
        if(geoType == GeoType.WGS84){
            ctCoordinateType = CTCoordinateType.WGS84;
        }
        return new CTCoordinate2D(lng, lat, 0, ctCoordinateType);
    }

    private static CAdapterMapSimpleLatLng convertBDMapLatLng(CAdapterMapCoordinate coordinate){
        if(coordinate == null){
            return null;
        }
        double lat = coordinate.getLat();
        double lng = coordinate.getLng();
        GeoType geoType = coordinate.currentCoordinateType();
        // A null or UNKNOWN type, or a point outside the domestic check, skips conversion and
        // returns the input values.
        if(geoType != null && geoType != GeoType.UNKNOWN && CTLocationUtil.isDemosticLocation(convertToCoordinate2D(coordinate))){
            if(geoType != GeoType.BD09){
                GeoPoint bdGeoPoint = CAdapterGeoConvert.convertByGeoType(lat, lng, geoType, GeoType.BD09);
                // If the converter returns null, the original values are kept rather than failing.
                if(bdGeoPoint != null){
                    lat = bdGeoPoint.latitude;
                    lng = bdGeoPoint.longitude;
                }
            }
        }
        return new CAdapterMapSimpleLatLng(lat, lng);
    }

    private static CAdapterMapSimpleLatLng convertToGoogleMapLatLng(CAdapterMapCoordinate coordinate){
        if(coordinate == null){
            return null;
        }
        double lat = coordinate.getLat();
        double lng = coordinate.getLng();
        GeoType geoType = coordinate.currentCoordinateType();
        // Example: a WGS84 point that is mainland becomes GCJ02, while a BD09 point that is
        // domestic but not mainland becomes WGS84; a point that is neither is left as is.
        if(geoType != null && geoType != GeoType.UNKNOWN){
            CTCoordinate2D coordinate2D = convertToCoordinate2D(coordinate);
            boolean isMainland = CTLocationUtil.isMainlandLocation(coordinate2D);
            if(isMainland){
                if(geoType != GeoType.GCJ02){
                    GeoPoint gaodeGeoPoint = CAdapterGeoConvert.convertByGeoType(lat, lng, geoType, GeoType.GCJ02);
                    if(gaodeGeoPoint != null){
                        lat = gaodeGeoPoint.latitude;
                        lng = gaodeGeoPoint.longitude;
                    }
                }
            }
            // The !isMainland guard makes the two branches exclusive, so at most one conversion
            // runs.
            if(!isMainland && CTLocationUtil.isDemosticLocation(coordinate2D)){
                if(geoType != GeoType.WGS84){
                    GeoPoint googleGeoPoint = CAdapterGeoConvert.convertByGeoType(lat, lng, geoType, GeoType.WGS84);
                    if(googleGeoPoint != null){
                        lat = googleGeoPoint.latitude;
                        lng = googleGeoPoint.longitude;
                    }
                }
            }
        }
        return new CAdapterMapSimpleLatLng(lat, lng);
    }

    private static CAdapterMapSimpleLatLng convertToMapboxMapLatLng(CAdapterMapCoordinate coordinate){
        if(coordinate == null){
            return null;
        }
        double lat = coordinate.getLat();
        double lng = coordinate.getLng();
        GeoType geoType = coordinate.currentCoordinateType();
        // Same gating as the BAIDU path, but domestic points of any other known type are converted
        // to WGS84.
        if(geoType != null && geoType != GeoType.UNKNOWN && CTLocationUtil.isDemosticLocation(convertToCoordinate2D(coordinate))){
            if(geoType != GeoType.WGS84){
                GeoPoint googleGeoPoint = CAdapterGeoConvert.convertByGeoType(lat, lng, geoType, GeoType.WGS84);
                if(googleGeoPoint != null){
                    lat = googleGeoPoint.latitude;
                    lng = googleGeoPoint.longitude;
                }
            }
        }
        return new CAdapterMapSimpleLatLng(lat, lng);
    }

}
