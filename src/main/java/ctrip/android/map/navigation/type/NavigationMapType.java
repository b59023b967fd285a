/*
 * Lists the map apps a route or place can be handed to. Each has a short key, the Android package
 * that identifies the installed app, and a display name held for several languages. getDisplayName
 * resolves that name through the language manager on every call, so the text follows whatever
 * language is in effect at that moment.
 */
package ctrip.android.map.navigation.type;

import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.language.CTNavigationLanguageModel;

/**
 * The map apps a route can be handed to, in their default order.
 */
public enum NavigationMapType {
    GAODE("gaode", "com.autonavi.minimap", CTNavigationLanguageData.getGaodeTextData()),
    BAIDU("baidu", "com.baidu.BaiduMap", CTNavigationLanguageData.getBaiduMapTextData()),
    TENCENT("tencent", "com.tencent.map", CTNavigationLanguageData.getTencentTextData()),
    GOOGLE("google", "com.google.android.apps.maps", CTNavigationLanguageData.getGoogleTextData()),
    BEIJING("beijing", "com.baidu.BaiduMap.en", CTNavigationLanguageData.getBeijingMapTextData());

    /**
     * The key is the value the navigation error log records for a map type.
     */
    private final String key;
    private final String packageName;
    /**
     * This holds the text for each language, not a resolved string, which is why getDisplayName
     * looks it up every time.
     */
    private final CTNavigationLanguageModel displayName;

    NavigationMapType(String key, String packageName, CTNavigationLanguageModel displayName) {
        this.key = key;
        this.packageName = packageName;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDisplayName() {
        return CTNavigationLanguageManager.getLanguageText(displayName);
    }
}
