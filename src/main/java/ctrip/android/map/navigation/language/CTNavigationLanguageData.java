/*
 * Factory methods that describe each localizable string of the navigation UI as a model of appid,
 * shark key and default text, building a new instance on every call. They supply map app names,
 * prompts, toasts and start and end labels, which callers resolve through the language manager.
 */
package ctrip.android.map.navigation.language;

public class CTNavigationLanguageData {
    public static CTNavigationLanguageModel getBaiduMapTextData() {
        return new CTNavigationLanguageModel("37999", "key.hotel.map.baidu.name", "百度地图");
    }

    public static CTNavigationLanguageModel getBeijingMapTextData() {
        // The two-argument constructor treats its first argument as the shark key. This model
        // therefore has an empty key, the literal text as its default, and the appid that
        // constructor sets.
        return new CTNavigationLanguageModel("", "Beijing Map");
    }

    public static CTNavigationLanguageModel getCancelTextData() {
        return new CTNavigationLanguageModel("37999", "key.common.feedback.alert.cancel", "取消");
    }

    public static CTNavigationLanguageModel getFromTextData() {
        return new CTNavigationLanguageModel("37999", "key.hotel.map.start.point", "起点");
    }

    public static CTNavigationLanguageModel getGaodeTextData() {
        return new CTNavigationLanguageModel("37999", "key.hotel.map.gaode.name", "高德地图");
    }

    public static CTNavigationLanguageModel getGoogleTextData() {
        return new CTNavigationLanguageModel("37999", "key.hotel.map.google.name", "Google Maps");
    }

    public static CTNavigationLanguageModel getMapTipsTexData() {
        // The default text carries a %1$s placeholder, so the resolved string expects one format
        // argument.
        return new CTNavigationLanguageModel("", "即将离开%1$s，由第三方地图导航为您提供距离计算");
    }

    public static CTNavigationLanguageModel getNoMapToastData() {
        return new CTNavigationLanguageModel("37999", "key.hotel.map.no.map.tip", "请安装地图应用");
    }

    public static CTNavigationLanguageModel getNotSupportToastData() {
        return new CTNavigationLanguageModel("37999", "key.hotel.map.navigation.not.support.tip", "您当前地图版本可能不支持导航功能");
    }

    public static CTNavigationLanguageModel getRecommendTextData() {
        return new CTNavigationLanguageModel("", "推荐");
    }

    public static CTNavigationLanguageModel getTencentTextData() {
        return new CTNavigationLanguageModel("", "腾讯地图");
    }

    public static CTNavigationLanguageModel getToTextData() {
        return new CTNavigationLanguageModel("37999", "key.hotel.map.end.point", "终点");
    }
}
