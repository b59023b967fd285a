/*
 * Holds the single host-supplied INavigationExternalApi that the navigation module queries for
 * localized text, dark mode, the international SDK flag and text styling. The holder class creates
 * the instance lazily on the first getInstance call. mApi stays null until
 * setNavigationExternalApi is called, so readers must handle that null.
 */
package ctrip.android.map.navigation.externalapi;

import android.widget.TextView;

public class CTNavigationExternalApiConfig {

    private static class ImageEditorExternalApiConfigHolder {
        private static final CTNavigationExternalApiConfig instance = new CTNavigationExternalApiConfig();

        static CTNavigationExternalApiConfig get() {
            return instance;
        }
    }

    public static CTNavigationExternalApiConfig getInstance() {
        return ImageEditorExternalApiConfigHolder.get();
    }

    private INavigationExternalApi mApi;

    public INavigationExternalApi getNavigationExternalApi() {
        return mApi;
    }

    public interface INavigationExternalApi {
        boolean isInternationalSDK();

        /**
         * 根据appid和sharkKey返回对应语种的文本
         *
         * @param appid   //E.G. 37999
         * @param sharkId //E.G key.xxxxxx
         */
        String getSharkStringWithAppid(String appid, String sharkId, Object... values);

        /**
         * 夜间模式
         *
         * @return true 夜间模式
         */
        boolean isDarkMode();

        /**
         * Optional hook; implementations that do not override it leave the text view unchanged.
         */
        default void setTextAppearance(TextView textView, String pageId) {

        }

    }

    public void setNavigationExternalApi(INavigationExternalApi api) {
        mApi = api;
    }
}
