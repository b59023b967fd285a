/*
 * Holds the app id, lookup key and fallback text for one localized string, with no setters.
 */
package ctrip.base.commoncomponent.language;

public class ComponentLanguageModel {
    private String appId;
    private String sharkKey;
    private String defaultValue;

    /**
     * The argument order differs from the two-argument form: here defaultValue comes second and
     * sharkKey third.
     */
    public ComponentLanguageModel(String appId, String defaultValue, String sharkKey) {
        this.appId = appId;
        this.defaultValue = defaultValue;
        this.sharkKey = sharkKey;
    }


    public String getAppid() {
        return appId;
    }


    public String getDefaultValue() {
        return defaultValue;
    }

    public String getSharkKey() {
        return sharkKey;
    }

    public ComponentLanguageModel(String sharkKey, String defaultValue) {
        this.appId = "YOUR_SHARK_APP_ID";//公共appid
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }
}
