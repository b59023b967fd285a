package ctrip.android.map.adapter.compliance;

import java.util.List;

/**
 * The compliance data of the mobile config "ct_google_map_config": border lines to draw (GeoJSON
 * features, each limited to some locales) and markers to add beforehand.
 */
public class CAdapterComplianceDataModel {
    public List<Feature> features;
    public PreAddMarker preAddMarker;

    public static class Feature {
        public boolean googleJSHide;
        public List<LanguageRegion> locale;
        public Geometry geometry;
    }

    public static class Geometry {
        /** MultiPolygon coordinates: polygons, rings, [lng, lat] points. */
        public List<List<List<List<Double>>>> coordinates;
    }

    public static class LanguageRegion {
        public String google_language;
        public String google_region;
    }

    public static class PreAddMarker {
        public List<MarkerItem> markers;
    }

    public static class MarkerItem {
        public boolean googleJSHide;
        public List<String> languages;
        public CoordinatePoint coordinatePoint;
    }

    public static class CoordinatePoint {
        public String type;
        public double lat;
        public double lng;
    }

    public static class SimpleLatLng {
        public double lat;
        public double lng;
    }
}
