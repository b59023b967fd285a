/*
 * Holds one localized text entry: an app id, a lookup key and a fallback text. The fields are set
 * only by the two constructors and are read through getters, since there are no setters.
 */
package ctrip.base.ui.imageeditor.language;

public class CTImageEditorLanguageModel {
    private String appid;
    private String defaultValue;
    private String sharkKey;

    public CTImageEditorLanguageModel(String appid, String defaultValue, String sharkKey) {
        this.appid = appid;
        this.defaultValue = defaultValue;
        this.sharkKey = sharkKey;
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

    /**
     * This two-argument form fills appid with a fixed constant, so only the key and the fallback
     * text differ between entries built this way.
     */
    public CTImageEditorLanguageModel(String sharkKey, String defaultValue) {
        this.appid = "YOUR_APP_ID";
        this.sharkKey = sharkKey;
        this.defaultValue = defaultValue;
    }
}
