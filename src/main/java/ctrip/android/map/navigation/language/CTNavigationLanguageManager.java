package ctrip.android.map.navigation.language;

import android.text.TextUtils;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;

/**
 * A text of the navigation chooser in the app's language, or its default when there is none.
 */
public class CTNavigationLanguageManager {
    public static String getLanguageText(CTNavigationLanguageModel model) {
        if (model == null) {
            return "";
        }
        String text = null;
        try {
            text = CTNavigationExternalApiProvider.getSharkStringWithAppid(model);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(text) ? model.getDefaultValue() : text;
    }
}
