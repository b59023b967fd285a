// Stand-in for the travel platform's location SDK: the last fix, and which region a point lies in.
package ctrip.android.location;

public class CTLocationUtil {
    private static volatile CTCoordinate2D cachedCoordinate;
    private static volatile CTGeoAddress cachedGeoAddress;
    private static volatile CTCtripCity cachedCtripCity;

    /** Mainland China's outline, coarse, as longitude/latitude pairs. */
    private static final double[] MAINLAND = {
            73.5, 39.5, 75.0, 37.0, 78.9, 34.3, 79.5, 32.5, 78.5, 31.0, 81.0, 30.0, 85.0, 28.3, 88.0, 27.9,
            89.5, 28.1, 92.0, 26.9, 97.5, 28.3, 98.6, 24.1, 97.5, 23.9, 99.3, 22.0, 101.7, 21.1, 103.0, 22.5,
            105.5, 23.2, 106.7, 22.0, 108.0, 21.5, 108.5, 18.0, 110.3, 17.8, 111.5, 19.8, 113.0, 21.9,
            117.0, 23.0, 119.5, 25.0, 120.5, 27.0, 122.5, 30.0, 121.9, 31.7, 119.5, 35.0, 122.7, 37.4,
            121.0, 38.9, 124.3, 39.9, 126.0, 41.5, 128.3, 42.0, 130.6, 42.4, 131.3, 44.9, 133.0, 45.0,
            135.1, 48.4, 127.5, 49.8, 125.0, 53.2, 122.0, 53.4, 120.0, 52.5, 119.5, 50.0, 117.8, 49.5,
            116.0, 46.5, 112.0, 45.0, 111.0, 43.6, 106.0, 42.0, 101.0, 42.6, 96.5, 42.7, 95.0, 44.3,
            91.0, 45.5, 90.0, 47.8, 87.8, 49.2, 85.0, 47.0, 82.5, 45.2, 80.2, 42.0, 76.5, 40.5
    };

    public static CTCoordinate2D getCachedCoordinate() {
        return cachedCoordinate;
    }

    public static CTGeoAddress getCachedGeoAddress() {
        return cachedGeoAddress;
    }

    public static CTCtripCity getCachedCtripCity() {
        return cachedCtripCity;
    }

    static void cache(CTCoordinate2D coordinate, CTGeoAddress geoAddress, CTCtripCity ctripCity) {
        if (coordinate != null) {
            cachedCoordinate = coordinate;
        }
        if (geoAddress != null) {
            cachedGeoAddress = geoAddress;
        }
        if (ctripCity != null) {
            cachedCtripCity = ctripCity;
        }
    }

    public static boolean isValidLocation(CTCoordinate2D coordinate) {
        return coordinate != null && Math.abs(coordinate.latitude) <= 90 && Math.abs(coordinate.longitude) <= 180
                && !(coordinate.latitude == 0 && coordinate.longitude == 0);
    }

    /** Mainland, Hong Kong, Macau or Taiwan. */
    public static boolean isDemosticLocation(CTCoordinate2D coordinate) {
        return isMainlandLocation(coordinate) || isHongkongLocation(coordinate) || isMacauLocation(coordinate)
                || isTaiwanLocation(coordinate);
    }

    public static boolean isMainlandLocation(CTCoordinate2D coordinate) {
        if (!isValidLocation(coordinate) || isHongkongLocation(coordinate) || isMacauLocation(coordinate)
                || isTaiwanLocation(coordinate)) {
            return false;
        }
        return inPolygon(MAINLAND, coordinate.longitude, coordinate.latitude);
    }

    public static boolean isHongkongLocation(CTCoordinate2D coordinate) {
        return inBox(coordinate, 113.82, 22.13, 114.45, 22.57);
    }

    public static boolean isMacauLocation(CTCoordinate2D coordinate) {
        return inBox(coordinate, 113.52, 22.10, 113.60, 22.22);
    }

    public static boolean isTaiwanLocation(CTCoordinate2D coordinate) {
        return inBox(coordinate, 119.3, 21.8, 122.2, 25.4);
    }

    private static boolean inBox(CTCoordinate2D c, double minLng, double minLat, double maxLng, double maxLat) {
        return isValidLocation(c) && c.longitude >= minLng && c.longitude <= maxLng && c.latitude >= minLat
                && c.latitude <= maxLat;
    }

    private static boolean inPolygon(double[] polygon, double x, double y) {
        boolean inside = false;
        int n = polygon.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = polygon[2 * i], yi = polygon[2 * i + 1];
            double xj = polygon[2 * j], yj = polygon[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
