/*
 * Turns Android string resources into display text, treating any resource whose text begins with
 * "key." as a lookup key. Such keys are offered to an external localization library through a
 * reflectively found method, cached in sharkMethod and shared by both lookup methods;
 * getStringByKey always asks it, getI18nString only when ChatConfig reports chatCloseable. A
 * result that is empty or still a key falls back to the StringResources field named after the key,
 * found through findResourceId. Errors in either path are logged and produce an empty string.
 */
package app.account;

import android.common.lib.logcat.L;
import android.content.Context;
import android.text.TextUtils;

import com.ctrip.implus.lib.utils.ContextHolder;

import app.res.StringResources;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class I18nStrings {

    private static I18nStrings instance;
    private Method sharkMethod;

    public static I18nStrings getInstance() {
        if (instance == null) {
            synchronized (I18nStrings.class) {
                if (instance == null) {
                    instance = new I18nStrings();
                }
            }
        }
        return instance;
    }

    public String getI18nString(Context context, int resId) {
        // A negative resId, no context at all, or empty resource text each give "".
        if (resId < 0) {
            return "";
        }
        if (context == null) {
            context = ContextHolder.getContext();
        }
        if (context == null) {
            return "";
        }
        String keyResult = context.getString(resId);
        if (TextUtils.isEmpty(keyResult)) {
            return "";
        }
        if (keyResult.startsWith("key.")) {
            try {
                // The localization library is consulted only in this mode; otherwise the key goes
                // straight to the resource fallback.
                if (ChatConfig.getInstance().getChatCloseable()) {
                    if (sharkMethod == null) {
                        sharkMethod = Class.forName("com.ctrip.ibu.localization.Shark")
                                .getMethod("getStringWithAppid", String.class, String.class, Object[].class);
                    }

                    // Static call with a null receiver and no format arguments; the answer is used
                    // only if it is non-empty and no longer a key.
                    String i18nResult = (String) sharkMethod.invoke(null, "YOUR_SHARK_APP_ID", keyResult, new Object[0]);
                    if (!TextUtils.isEmpty(i18nResult) && !i18nResult.startsWith("key.")) {
                        return i18nResult;
                    }
                }
                return resolveResourceString(context, keyResult);
            } catch (Exception e) {
                L.e("getI18NString throw exception, " + e.getMessage());
                L.exception(e);
                return "";
            }
        }
        return keyResult;
    }

    public String getStringByKey(String key) {
        try {

            // If the class or method cannot be found, the exception reaches the catch and "" is
            // returned without trying the resource fallback.
            if (sharkMethod == null) {
                sharkMethod = Class.forName("com.ctrip.ibu.localization.Shark")
                        .getMethod("getStringWithAppid", String.class, String.class, Object[].class);
            }
            String i18nResult = (String) sharkMethod.invoke(null, "YOUR_SHARK_APP_ID", key, new Object[0]);
            // Here the key is used as given, so "im.title" without the prefix also maps to field
            // im_title.
            if (TextUtils.isEmpty(i18nResult) || i18nResult.startsWith("key.")) {
                return resolveResourceString(ContextHolder.getContext(), key);
            }
            return i18nResult;
        } catch (Exception e) {
            L.e("getI18NString throw exception, " + e.getMessage());
            L.exception(e);
            return "";
        }
    }

    private String resolveResourceString(Context context, final String key) {
        // Strips every "key." and turns dots into underscores, e.g. "key.im.title" becomes
        // im_title; an unknown name yields -1, so getString throws and the caller's catch returns
        // "".
        return context.getString(findResourceId(key.replace("key.", "").replace(".", "_")));
    }

    /**
     * Returns the static int field of StringResources with this name, or -1 when there is no such
     * field. For a static field, the argument to getInt is ignored.
     */
    public int findResourceId(final String name) {
        try {
            Field field = StringResources.class.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
