/*
 * Chooses the language, region and map style the map should use for the current user, based on the
 * "MapWorldview" config. The config is fetched and parsed again on every call, with no caching. A
 * match on the settings country code takes priority over a match on the locale. The result is null
 * when the feature flag is off, the config is missing, or neither lookup finds an entry.
 */
package ctrip.android.map.adapter.compliance;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.type.CAdapterMapType;

import java.util.Map;

public class CAdapterMapWorldviewManager {
    

    /**
     * Parse or provider exceptions are swallowed, so callers see only null.
     */
    private static CAdapterMapWorldviewDataModel getMapWorldviewDataModel() {
        try {
            String str = CAdapterMapExternalApiProvider.getMCDConfigStr("MapWorldview");
            if (str != null) return JSON.parseObject(str, CAdapterMapWorldviewDataModel.class);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 返回结果的地区
     */
    public static class ResultLanguageRegion {
        public String language;
        public String region;
        public String mapboxStyle;

        public ResultLanguageRegion(String language, String region, String mapboxStyle) {
            this.language = language;
            this.region = region;
            this.mapboxStyle = mapboxStyle;
        }
    }

    /**
     * Example: if the china map has an entry for the country code, that entry wins even when the
     * locale map also matches. Otherwise the locale is looked up as an exact key, with no
     * normalisation.
     */
    public static ResultLanguageRegion getResultLanguageRegion(CAdapterMapType mapType) {
        CAdapterMapWorldviewDataModel model = getMapWorldviewDataModel();
        // When openWorldView is false, the result is null whatever entries exist.
        if (model != null && model.openWorldView) {
            String locale = CAdapterMapExternalApiProvider.getLocale();
            String country = CAdapterMapExternalApiProvider.getSettingCountryCode();
            Map<String, CAdapterMapWorldviewDataModel.LanguageRegion> chinaRegions = model.china;
            CAdapterMapWorldviewDataModel.LanguageRegion lr = null;
            if (chinaRegions != null && country != null)
                lr = chinaRegions.get(country);
            if (lr == null) {
                Map<String, CAdapterMapWorldviewDataModel.LanguageRegion> localeRegions = model.locale;
                if (localeRegions != null && locale != null)
                    lr = localeRegions.get(locale);
            }
            // Fields are taken directly from the matched entry and may be null if the config omits
            // them.
            if (lr != null) {
                return new ResultLanguageRegion(
                        lr.google_language,
                        lr.google_region, lr.mapbox_style);
            }
        }
        return null;
    }
}
