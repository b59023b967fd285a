package ctrip.android.map.adapter.externalapi;

/**
 * What the host app tells the map about itself: its style and the user's country and locale.
 * With no host settings the map keeps its defaults.
 */
public class CAdapterMapExternalInfoConfig {
    public interface IExternalInfo {
        boolean isTripStyle();

        String getSettingCountryCode();

        String getLocale();
    }

    private static IExternalInfo config;

    public static IExternalInfo getConfig() {
        return config;
    }
}
