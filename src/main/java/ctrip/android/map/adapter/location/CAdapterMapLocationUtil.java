/*
 * Converts location-module coordinates into the map adapter's coordinate model and tests two
 * location readings for equality. Both helpers are static and visible only inside this package.
 */
package ctrip.android.map.adapter.location;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.type.CAdapterMapCoordinateType;

class CAdapterMapLocationUtil {
    /**
     * Returns null for null input. BD09LL maps to BD09, while WGS84 and GCJ02 keep their names.
     * Any other type yields a coordinate whose type string is null. Latitude and longitude are
     * copied unchanged.
     */
    static CAdapterMapCoordinate coordinate2DToCoordinate(CTCoordinate2D coordinate2D) {
        if (coordinate2D == null) {
            return null;
        }
        String coordinateType;
        if (coordinate2D.coordinateType == CTCoordinateType.BD09LL) {
            coordinateType = CAdapterMapCoordinateType.BD09;
        } else if (coordinate2D.coordinateType == CTCoordinateType.WGS84) {
            coordinateType = CAdapterMapCoordinateType.WGS84;
        } else if (coordinate2D.coordinateType == CTCoordinateType.GCJ02) {
            coordinateType = CAdapterMapCoordinateType.GCJ02;
        } else {
            coordinateType = null;
        }
        return new CAdapterMapCoordinate(coordinateType, coordinate2D.latitude, coordinate2D.longitude);
    }

    /**
     * True for the same reference, including both null. A null first argument with a non-null
     * second gives false.
     */
    private static boolean isEquals(String first, String second) {
        if (first == second) {
            return true;
        } else {
            return first != null && first.equals(second);
        }
    }

    /**
     * Any null argument or differing coordinateType gives false. Latitudes and longitudes are
     * compared as String.valueOf text, so 31.2 matches 31.2 and NaN matches NaN, but -0.0 ("-0.0")
     * differs from 0.0 ("0.0").
     */
    static boolean isSameCTCoordinate2D(CTCoordinate2D oldLocation, CTCoordinate2D newLocation){
        if (oldLocation == null || newLocation == null || oldLocation.coordinateType != newLocation.coordinateType
                || !isEquals(String.valueOf(oldLocation.latitude), String.valueOf(newLocation.latitude))
                || !isEquals(String.valueOf(oldLocation.longitude), String.valueOf(newLocation.longitude))) {
            return false;
        } else {
            return true;
        }

    }
}
