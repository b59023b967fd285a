package ctrip.android.imbridge.model.mobileconfig;

/**
 * One category of the mobile config: its name and its JSON content.
 */
public class ConfigModel {
    public String configCategory;
    public String configContent;
}
