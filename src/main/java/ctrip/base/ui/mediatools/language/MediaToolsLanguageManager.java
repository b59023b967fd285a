package ctrip.base.ui.mediatools.language;

import android.text.TextUtils;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;

/**
 * The media tools' texts: the app's localized text for a key where it has one, else the default.
 */
public class MediaToolsLanguageManager {
    public static String getLanguageText(MediaToolsLanguageModel model) {
        if (model == null) {
            return "";
        }
        String text = CTMediaToolsExternalApiProvider.getSharkStringWithAppid(model);
        if (TextUtils.isEmpty(text) || text.equals(model.getSharkKey())) {
            return model.getDefaultValue();
        }
        return text;
    }
}
