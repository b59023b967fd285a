/*
 * Stores and reads simple key-value settings in Android SharedPreferences files: one file per
 * signed-in account, plus named custom files. Every default-file method resolves the file name
 * through getFileName on each call, so the account current at that moment picks the file. A value
 * written under one account is therefore not visible after the account changes. Writers open an
 * editor, set one entry and call apply, which updates memory at once and writes to disk in the
 * background. Readers return the stored value or the given default.
 */
package com.ctrip.implus.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.account.ImUserSession;

import java.util.Map;

/**
 * Android 获取 SharedPreferences
 */
public class SharedPreferencesUtils {
    /**
     * Prefix shared by every file name built below; changing it leaves data saved under the old
     * names unreachable.
     */
    public static final String FILE_NAME = "implus_config";


    /**
     * Builds the name of a file that is not tied to an account, e.g. "abc" gives
     * "implus_config_abc"; only the two WithCustomConfigName methods use it.
     */
    private static String getCustomFileName(String customFileName){
        return FILE_NAME+"_"+customFileName;
    }
    private static String getFileName(){
        // Read on every call rather than cached, so the file follows the current account. An
        // account of "u1" gives "implus_config_u1", and a null account gives "implus_config_null"
        // by string concatenation.
        return FILE_NAME+"_"+ ImUserSession.getInstance().getUserAccount();
    }
    /**
     * 通过该方法保存数据到 SharedPreferences 文件
     *
     * @param context 上下文环境
     * @param key     存储节点名称
     * @param object  存储节点内容
     */
    public static void put(Context context, String key, int object) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, object);
        // apply returns without waiting for the disk write; a get right after still sees the new
        // value because the in-memory copy is already updated.
        editor.apply();
    }
    public static void put(Context context, String key, String object) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, object);
        editor.apply();
    }
    public static void put(Context context, String key, boolean object) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, object);
        editor.apply();
    }
    public static void put(Context context, String key, float object) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, object);
        editor.apply();
    }
    public static void put(Context context, String key, long object) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, object);
        editor.apply();
    }

    /**
     * Writes to the custom-named file, so the value survives account switches and is left alone by
     * clear, which only empties the current account's file.
     */
    public static void putBooleanWithCustomConfigName(Context context, String key, boolean value, String customFileName){
        SharedPreferences preferences = context.getSharedPreferences(getCustomFileName(customFileName),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key,value);
        editor.apply();
    }

    public static Boolean getBooleanWithCustomConfigName(Context context, String key, boolean value, String customFileName){
        SharedPreferences preferences = context.getSharedPreferences(getCustomFileName(customFileName),
                Context.MODE_PRIVATE);
        // The third argument is the default, returned when the key is absent from the custom file.
        return preferences.getBoolean(key,value);
    }

    /**
     * 通过该方法获取 SharedPreferences 文件内的数据
     *
     * @param context       上下文环境
     * @param key           存储节点名称
     * @param defaultObject 默认值
     * @return 存储节点内容
     */
    public static String get(Context context, String key, String defaultObject) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        // Reading a key that was stored with another type, e.g. written as int and read as String,
        // throws ClassCastException instead of returning the default.
        return preferences.getString(key, defaultObject);
    }
    public static Boolean get(Context context, String key, boolean defaultObject) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultObject);
    }
    public static int get(Context context, String key, int defaultObject) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultObject);
    }
    public static float get(Context context, String key, float defaultObject) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        return preferences.getFloat(key, defaultObject);
    }
    public static long get(Context context, String key, long defaultObject) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultObject);
    }

    /**
     * 移除 SharedPreferences 文件中保存的 key-value 对
     *
     * @param context 上下文环境
     * @param key     存储节点名称
     */
    public static void remove(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removing a key that is not present changes nothing.
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清空 SharedPreferences 文件内所有数据
     *
     * @param context 上下文环境
     */
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only the current account's file is emptied; custom-named files and files of other
        // accounts keep their entries.
        editor.clear();
        editor.apply();
    }

    /**
     * 查询 SharedPreferences 文件内是否存在指定的 key
     *
     * @param context 上下文环境
     * @param key     存储节点名称
     * @return 是否存在指定的 key
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        // True for a key of any stored type, so a following typed get can still fail on a type
        // mismatch.
        return preferences.contains(key);
    }

    /**
     * 返回 SharedPreferences 文件中的全部内容
     *
     * @param context 上下文环境
     * @return 全部内容
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        // Callers should not modify the returned map; stored data is changed only through put,
        // remove and clear.
        return preferences.getAll();
    }

}
