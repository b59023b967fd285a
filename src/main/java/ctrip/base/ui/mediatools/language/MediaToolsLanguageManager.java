package ctrip.base.ui.mediatools.language;

import android.text.TextUtils;

import com.ctrip.ibu.localization.Shark;

/**
 * A text of the media tools in the app's language, or its default when there is none.
 */
public class MediaToolsLanguageManager {
    public static String getLanguageText(MediaToolsLanguageModel model) {
        if (model == null) {
            return "";
        }
        String text = null;
        try {
            text = Shark.getStringWithAppid(model.getAppid(), model.getSharkKey());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A key that reads back as itself has no text in the app's language.
        return TextUtils.isEmpty(text) || text.equals(model.getSharkKey()) ? model.getDefaultValue() : text;
    }
}
