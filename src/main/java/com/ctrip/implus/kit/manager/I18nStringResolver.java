/*
 * Turns string resources into display text. A resource value that does not start with "key." is
 * returned unchanged. A "key." value is sent to a localization class found by reflection; if that
 * yields nothing usable, the key is mapped to another R.string field by name. The reflected Method
 * is cached in sharkMethod after the first lookup. Any exception along the way yields "".
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.logcat.L;
import android.content.Context;
import android.text.TextUtils;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.utils.ContextHolder;

import app.account.ChatConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shark国际化字符商处理
 *
 */

public class I18nStringResolver {
    /**
     * Cached static method handle, shared by both lookup paths so the class and method are
     * resolved only once.
     */
    private Method sharkMethod;
    private static I18nStringResolver instance;

    public static I18nStringResolver getInstance() {
        if (instance == null) {
            synchronized (I18nStringResolver.class) {
                if (instance == null) {
                    instance = new I18nStringResolver();
                }
            }
        }
        return instance;
    }


    /**
     * A negative id covers the -1 that getResourceId returns for an unknown name.
     */
    public String getI18nString(Context context, int id) {
        if (id < 0) {
            return "";
        }
        if (context == null) {
            context = ContextHolder.getContext();
        }
        if (context == null) {
            return "";
        }
        String originalKey = context.getString(id);

        if (TextUtils.isEmpty(originalKey)) {
            return "";
        }
        if (!originalKey.startsWith("key.")) {
            return originalKey;
        }

        try {
            // The reflective lookup is tried only when ChatConfig reports the chat as closeable.
            // Otherwise the key goes straight to the local resource mapping.
            if (ChatConfig.getInstance().getChatCloseable()) {
                if (sharkMethod == null) {
                    Class sharkClass = Class.forName("com.ctrip.ibu.localization.Shark");
                    sharkMethod = sharkClass.getMethod("getStringWithAppid", String.class, String.class, Object[].class);
                }
                String translatedValue = (String) sharkMethod.invoke(null, "5167", originalKey, new Object[0]);
                // A result that is empty or still looks like an untranslated key, by either
                // prefix, is rejected, and the local resource is used instead.
                if (!TextUtils.isEmpty(translatedValue) && !translatedValue.startsWith("key.") && !translatedValue.startsWith("{5167},key:")) {
                    return translatedValue;
                }

            }

            return resolveLocalString(context, originalKey);

        } catch (Exception e) {
            L.e("getI18NString throw exception, " + e.getMessage());
            L.exception(e);
            return "";
        }
    }

    /**
     * 直接获取国际化字符串 传key即可
     */
    public String getI18nStringByKey(Context context, String key) {
        try {
            if (sharkMethod == null) {
                Class sharkClass = Class.forName("com.ctrip.ibu.localization.Shark");
                sharkMethod = sharkClass.getMethod("getStringWithAppid", String.class, String.class, Object[].class);
            }

            String translatedValue = (String) sharkMethod.invoke(null, "5167", key, new Object[0]);
            if ((!TextUtils.isEmpty(translatedValue) && translatedValue.startsWith("key.")) || TextUtils.isEmpty(translatedValue)) {
                if (context == null) {
                    context = ContextHolder.getContext();
                }
                return resolveLocalString(context, key);
            }
            return translatedValue;

        } catch (Exception e) {
            L.e("getI18NString throw exception, " + e.getMessage());
            L.exception(e);
            return "";
        }
    }

    /**
     * 直接获取国际化字符串 传key即可
     */
    public String getI18nString(String key) {
        return getI18nStringByKey(null, key);
    }


    private String resolveLocalString(Context context, String s) {
        // For example, "key.implus.audio.record.cancel" becomes "implus_audio_record_cancel" and
        // is then looked up in R.string. An unknown name gives -1, and getString(-1) throws; the
        // callers' catch blocks turn that into "".
        return context.getString(getResourceId(s.replace("key.", "").replace(".", "_")));
    }

    public int getResourceId(String name) {
        try {
            // R.string fields are static, so the object passed to getInt is ignored.
            Field field = R.string.class.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
