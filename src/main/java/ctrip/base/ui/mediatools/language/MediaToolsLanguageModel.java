/*
 * Holds one localized string's app id, lookup key and fallback text, which are set only by the
 * constructors and read through getters.
 */
package ctrip.base.ui.mediatools.language;

public class MediaToolsLanguageModel {

    private String appid;
    private String defaultValue;
    private String sharkKey;


    public MediaToolsLanguageModel(String appid, String defaultValue, String sharkKey) {
        this.appid = appid;
        this.defaultValue = defaultValue;
        this.sharkKey = sharkKey;
    }

    /**
     * Takes the key first, unlike the three-argument constructor, and fixes the app id to 37998.
     */
    public MediaToolsLanguageModel(String sharkKey,String val){
        this.appid = "37998";
        this.sharkKey = sharkKey;
        this.defaultValue = val;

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
