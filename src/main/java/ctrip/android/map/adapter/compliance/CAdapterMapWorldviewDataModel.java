package ctrip.android.map.adapter.compliance;

import java.util.Map;

/**
 * The world-view settings of the mobile config: whether they apply, and the map language, region
 * and Mapbox style to use for China and per locale.
 */
public class CAdapterMapWorldviewDataModel {
    public boolean openWorldView;
    public Map<String, LanguageRegion> china;
    public Map<String, LanguageRegion> locale;

    public static class LanguageRegion {
        public String google_language;
        public String google_region;
        public String mapbox_style;
    }
}
