/*
 * Immutable triple of appid, shark key and default text that identifies one localized string;
 * there are no setters.
 */
package ctrip.android.map.navigation.language;

public class CTNavigationLanguageModel {
    private String appid;
    private String sharkKey;
    private String defaultValue;

    public CTNavigationLanguageModel(String appid, String sharkKey, String defaultValue) {
        this.appid = appid;
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }

    public CTNavigationLanguageModel(String sharkKey, String defaultValue) {
        // Fills the appid with the same value the three-argument factories pass explicitly.
        this.appid = "37999";
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }

    public String getAppid() {
        return appid;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getSharkKey() {
        return sharkKey;
    }

}
