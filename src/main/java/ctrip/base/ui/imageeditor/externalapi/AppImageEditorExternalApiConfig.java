package ctrip.base.ui.imageeditor.externalapi;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.os.ConfigurationCompat;
import androidx.core.widget.TextViewCompat;

import com.ctrip.ibu.localization.Shark;

import ctrip.foundation.FoundationContextHolder;

/**
 * The app's config for the image editor, set by AppInitializer.initSdks: the editor's texts come
 * from the platform's localization, else from the app's strings (a key "key.a.b" is the string
 * "a_b"), and its text styles from the app's styles. The app has no SenseTime filter engine, so it
 * keeps the defaults there: no filter camera and no filter resources to download.
 */
public class AppImageEditorExternalApiConfig extends ImageEditorExternalApiConfig.IImageEditorExternalApiConfig {

    @Override
    public String getSharkStringWithAppid(String appid, String sharkKey, Object... params) {
        Context context = FoundationContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(sharkKey)) {
            return null;
        }
        // The localization answers the key itself when it holds no text for it.
        String text = Shark.getStringWithAppid(appid, sharkKey);
        if (!TextUtils.isEmpty(text) && !text.equals(sharkKey)) {
            return params == null || params.length == 0 ? text : String.format(text, params);
        }
        int id = context.getResources().getIdentifier(sharkKey.replace("key.", "").replace('.', '_'), "string", context.getPackageName());
        return id == 0 ? null : (params == null || params.length == 0 ? context.getString(id) : context.getString(id, params));
    }

    @Override
    public String getCurrentLocale() {
        Context context = FoundationContextHolder.getContext();
        return context == null ? null : ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).toLanguageTag();
    }

    @Override
    public void setTextAppearance(TextView textView, String appearanceName) {
        if (textView == null || TextUtils.isEmpty(appearanceName)) {
            return;
        }
        Context context = textView.getContext();
        int id = context.getResources().getIdentifier(appearanceName, "style", context.getPackageName());
        if (id != 0) {
            TextViewCompat.setTextAppearance(textView, id);
        }
    }
}
