/*
 * Wraps Android SharedPreferences reads and writes, defaulting to the private preference file
 * chat_config. The Context-taking methods use the caller's context. The CP methods look up the
 * application context through BaseContextUtil; when it is null, they return the default value or
 * skip the write. The generic get and put pick the typed accessor from the runtime class of the
 * default or value. Every write commits with apply(), so the change is visible in memory at once
 * and written to disk in the background.
 */
package ctrip.android.imlib.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * SharedPreferences封装类
 */
public class SharedPreferencesUtil {

    public static final String FILE_NAME = "chat_config";

    /**
     * 清除SharedPreferences中所有数据
     */
    public static void clear(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; clear wipes every key in chat_config only, leaving other
        // preference files untouched.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, 0).edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, 0).contains(key);
    }

    public static Object get(Context context, String key, Object defaultVal) {
        return get(context, FILE_NAME, key, defaultVal);
    }

    public static Map<String, ?> getAll(Context context) {
        // This is the map SharedPreferences itself returns, which the platform says must not be
        // modified.
        Map<String, ?> all = context.getSharedPreferences(FILE_NAME, 0).getAll();
        return all;
    }

    /**
     * 获取boolean数据
     */
    public static boolean getCPBoolean(String key, boolean defaultValue) {
        Context context = BaseContextUtil.getApplicationContext();
        if (context == null) {
            return defaultValue;
        }
        // A key stored under a different type makes SharedPreferences throw ClassCastException
        // rather than return the default; the same holds for the other typed getters.
        return context.getSharedPreferences(FILE_NAME, 0).getBoolean(key, defaultValue);
    }

    public static int getCPInt(String key, int defaultValue) {
        Context context = BaseContextUtil.getApplicationContext();
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(FILE_NAME, 0).getInt(key, defaultValue);
    }

    public static String getCPString(String key, String defaultValue) {
        Context context = BaseContextUtil.getApplicationContext();
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(FILE_NAME, 0).getString(key, defaultValue);
    }

    public static void put(Context context, String key, Object val) {
        put(context, FILE_NAME, key, val);
    }

    /**
     * 保存boolean数据
     */
    public static void putCPBoolean(String key, boolean value) {
        Context context = BaseContextUtil.getApplicationContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, 0).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putCPInt(String key, int value) {
        Context context = BaseContextUtil.getApplicationContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(FILE_NAME, 0).edit().putInt(key, value).apply();
    }

    /**
     * 保存string数据
     */
    public static void putCPString(String key, String value) {
        Context context = BaseContextUtil.getApplicationContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Behaves the same as putCPString; both commit with apply().
     */
    public static void putCPStringApply(String key, String value) {
        Context context = BaseContextUtil.getApplicationContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, 0).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * A null or empty fileName selects chat_config. The default's runtime class chooses the
     * accessor: a default of 0 reads through getInt, 0L through getLong. A null default, or one of
     * another type such as Double, is returned as is without reading the file.
     */
    public static Object get(Context context, String fileName, String key, Object defaultVal) {
        if (context == null) {
            return defaultVal;
        }

        SharedPreferences sp = context.getSharedPreferences(TextUtils.isEmpty(fileName) ? FILE_NAME : fileName, 0);
        if (defaultVal instanceof String) {
            return sp.getString(key, (String) defaultVal);
        } else if (defaultVal instanceof Integer) {
            return sp.getInt(key, (Integer) defaultVal);
        } else if (defaultVal instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultVal);
        } else if (defaultVal instanceof Float) {
            return sp.getFloat(key, (Float) defaultVal);
        } else if (defaultVal instanceof Long) {
            return sp.getLong(key, (Long) defaultVal);
        }
        return defaultVal;
    }

    /**
     * Unlike get, context is used without a null check, and val must be non-null because the last
     * branch calls toString() on it.
     */
    public static void put(Context context, String fileName, String key, Object val) {
        SharedPreferences sp = context.getSharedPreferences(TextUtils.isEmpty(fileName) ? FILE_NAME : fileName, 0);
        SharedPreferences.Editor editor = sp.edit();
        if (val instanceof String) {
            editor.putString(key, (String) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else {
            // Any other type, for example a Double 1.5, is stored as the string "1.5", so it can
            // only be read back with a String default.
            editor.putString(key, val.toString());
        }
        editor.apply();
    }
}
