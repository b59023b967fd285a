/*
 * Bridges fastjson and org.json for the plugin helpers. Objects are serialized to a string and
 * read back, and any failure gives null instead of an exception.
 */
package ctrip.business.plugin.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

class PluginJsonUtil {

    static JSONObject toJsonObject(Object object) {
        try {
            return new JSONObject(JSON.toJSONString(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty input returns null without parsing.
     */
    static <T> T parseModel(String jsonStr, Class<T> clazz) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                return JSON.parseObject(jsonStr, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
