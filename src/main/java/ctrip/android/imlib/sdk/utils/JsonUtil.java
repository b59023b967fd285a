/*
 * Thin wrappers over fastjson: one parses text into a given class, the other serialises an object
 * with the special-character check turned off.
 */
package ctrip.android.imlib.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JsonUtil {
    public static <T> T parse(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object, SerializerFeature.DisableCheckSpecialChar);
    }

}
