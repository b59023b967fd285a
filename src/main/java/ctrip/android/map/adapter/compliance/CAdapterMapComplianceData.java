/*
 * Loads one JSON config through the external API provider when an instance is built and parses it
 * with fastjson into a compliance model. It then answers two queries from that model: a flat list
 * of border points and a list of markers to add up front. Both queries filter entries by map type,
 * and by locale or language. When the config is missing or cannot be parsed, the model is null and
 * both queries return null. Config points are stored as [lng, lat] pairs and are swapped into
 * lat/lng objects.
 */
package ctrip.android.map.adapter.compliance;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CAdapterMapComplianceData {

    /**
     * Read once per instance. It is null when the config is absent or does not parse, and every
     * query checks for that first.
     */
    private final CAdapterComplianceDataModel mDataModel = getGoogleComplianceModel();

    /**
     * Any exception while reading or parsing is swallowed, so callers only ever see a null model.
     */
    private static CAdapterComplianceDataModel getGoogleComplianceModel() {
        CAdapterComplianceDataModel model = null;
        try {
            String str = CAdapterMapExternalApiProvider.getMCDConfigStr("ct_google_map_config");
            if (str != null) model = JSON.parseObject(str, CAdapterComplianceDataModel.class);
        } catch (Exception ignored) {

        }
        return model;
    }

    /**
     * 判断某种语言是否被命中，如果语言列表为空，则默认命中
     *
     * @param languageList   预设语言列表
     * @param currentLocale  当前语言
     * @return 是否命中
     */
    private static boolean isHitLanguage(List<String> languageList, String currentLocale) {
        // 语言列表为空，则默认命中
        if (languageList == null || languageList.size() == 0 || currentLocale == null)
            return true;

        // 遍历语言列表，判断是否有被命中的语言
        for (String language : languageList)
            if (currentLocale.toLowerCase(Locale.US).contains(language.toLowerCase(Locale.US)))
                return true;

        // Reached only when a non-empty list has no entry that is a substring of the lowercased
        // locale. For example, ["zh"] hits "zh_CN" but ["en"] does not, because the match is by
        // containment, not equality.
        return false;
    }

    /**
     * 当前地图的国家和语言，是否支持显示水印、显示边境线、聚合点跳文字
     *
     * @param locale        当前语言
     * @param country       当前国家
     * @param localeRegions 配置的数组（语言列表、国家列表）
     * @return 是否可以执行显示/跳转操作
     */
    private boolean shouldDrawWithLocale(String locale, String country, List<CAdapterComplianceDataModel.LanguageRegion> localeRegions) {
        // A null locale or country, or an entry with a null google_language, throws inside the
        // loop. The catch turns that into false instead of a crash.
        try {
            // No region list means no restriction, so drawing is allowed.
            if (localeRegions == null || localeRegions.size() == 0) return true;

            for (CAdapterComplianceDataModel.LanguageRegion r : localeRegions) {
                // Underscores become hyphens on both sides, so "zh_CN" equals "zh-CN". The country
                // must also equal google_region, ignoring case.
                String l = locale.replace("_", "-");
                String rl = r.google_language.replace("_", "-");
                if (l.equalsIgnoreCase(rl) && country.equalsIgnoreCase(r.google_region)) {
                    return true;
                }
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 获取关键地区边界线的数据点集
     *
     * @param locale    当前语言
     * @param country   当前国家
     * @param isGoogle  是否是Google地图
     * @return 坐标集
     */
    List<CAdapterComplianceDataModel.SimpleLatLng> getChinaNKBorderPoint(String locale, String country, boolean isGoogle) {
        // Any exception, such as a feature without geometry or a point with fewer than two values,
        // is printed and makes the result null rather than a partial list.
        try {
            if (mDataModel == null || mDataModel.features == null) return null; // 配置读取失败时返回

            List<CAdapterComplianceDataModel.SimpleLatLng> list = new ArrayList<>();
            // On a Google map, a feature is skipped if googleJSHide is set or if the
            // locale/country pair misses its locale list. Other map types take every feature.
            for (CAdapterComplianceDataModel.Feature piece : mDataModel.features) {
                if ((piece.googleJSHide && isGoogle)
                        || (isGoogle && !shouldDrawWithLocale(locale, country, piece.locale))
                ) {
                    continue;
                }

                // The coordinates nest four deep: geometries, then rings, then points, then [lng,
                // lat]. Points from all features go into one flat list, so ring boundaries are not
                // kept.
                for (java.util.List<List<List<Double>>> geometry : piece.geometry.coordinates) {
                    for (List<List<Double>> poly : geometry) {
                        for (List<Double> point : poly) {
                            CAdapterComplianceDataModel.SimpleLatLng latLngPoint = new CAdapterComplianceDataModel.SimpleLatLng();
                            // Index 1 is latitude and index 0 is longitude, so [127.5, 38.0]
                            // becomes lat 38.0 and lng 127.5.
                            latLngPoint.lat = point.get(1);
                            latLngPoint.lng = point.get(0);
                            list.add(latLngPoint);
                        }
                    }
                }
            }

            // Non-null but possibly empty when every feature was filtered out.
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取需要预先添加的Marker信息
     *
     * @param language  当前运营语言，在运营语言列表中的Marker，才会被添加
     * @param isGoogle  是否是Google地图
     * @return Marker信息列表
     */
    List<CAdapterMapCoordinate> getMarkersPosition(String language, boolean isGoogle) {
        // Null here means the config is missing, which is distinct from an empty list with no
        // matching markers.
        if (mDataModel == null) return null;

        List<CAdapterMapCoordinate> markers = new ArrayList<>();
        if (mDataModel.preAddMarker != null && mDataModel.preAddMarker.markers != null) {
            for (CAdapterComplianceDataModel.MarkerItem marker : mDataModel.preAddMarker.markers) {
                // A marker with no language list, or any marker when language is null, passes the
                // language test.
                if ((marker.googleJSHide && isGoogle) || marker.coordinatePoint == null || !isHitLanguage(marker.languages, language)) continue;
                markers.add(new CAdapterMapCoordinate(
                        marker.coordinatePoint.type,
                        marker.coordinatePoint.lat,
                        marker.coordinatePoint.lng
                ));
            }
        }

        return markers;
    }
}
