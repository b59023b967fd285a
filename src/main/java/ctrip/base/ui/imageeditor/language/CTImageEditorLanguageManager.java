package ctrip.base.ui.imageeditor.language;

import android.text.TextUtils;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;

/**
 * The editor's texts: the translated text of a key where the app gives one, else its default.
 */
public class CTImageEditorLanguageManager {

    public static String getLanguageText(CTImageEditorLanguageModel model) {
        if (model == null) {
            return "";
        }
        String text = ImageEditorExternalApiProvider.getSharkStringWithAppid(model);
        return TextUtils.isEmpty(text) ? model.getDefaultValue() : text;
    }
}
