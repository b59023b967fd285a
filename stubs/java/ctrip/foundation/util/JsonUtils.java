// Stand-in for the travel platform's foundation library: JsonUtils, JSON to objects and back,
// handed on to fastjson.
package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtil.e("JsonUtils", "parse failed", e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
