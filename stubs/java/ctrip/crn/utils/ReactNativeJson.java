// Stand-in for the CRN host's JSON <-> bridge value converter (the platform's React Native host,
// not rebuilt).
package ctrip.crn.utils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReactNativeJson {

    public static WritableNativeMap convertJsonToMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        WritableNativeMap map = new WritableNativeMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putValue(map, key, json.opt(key));
        }
        return map;
    }

    public static WritableNativeMap convertJsonToMap(com.alibaba.fastjson.JSONObject json) {
        if (json == null) {
            return null;
        }
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            putValue(map, e.getKey(), e.getValue());
        }
        return map;
    }

    public static WritableNativeArray convertJsonToArray(com.alibaba.fastjson.JSONArray json) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object v : json) {
            pushValue(array, v);
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static void putValue(WritableNativeMap map, String key, Object v) {
        if (v == null || v == JSONObject.NULL) {
            map.putNull(key);
        } else if (v instanceof Boolean) {
            map.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            map.putInt(key, ((Number) v).intValue());
        } else if (v instanceof Number) {
            map.putDouble(key, ((Number) v).doubleValue());
        } else if (v instanceof JSONObject) {
            map.putMap(key, convertJsonToMap((JSONObject) v));
        } else if (v instanceof Map) {
            map.putMap(key, convertJsonToMap(new com.alibaba.fastjson.JSONObject((Map<String, Object>) v)));
        } else if (v instanceof JSONArray || v instanceof Collection) {
            WritableNativeArray array = new WritableNativeArray();
            for (Object item : toList(v)) {
                pushValue(array, item);
            }
            map.putArray(key, array);
        } else {
            map.putString(key, v.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static void pushValue(WritableNativeArray array, Object v) {
        if (v == null || v == JSONObject.NULL) {
            array.pushNull();
        } else if (v instanceof Boolean) {
            array.pushBoolean((Boolean) v);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            array.pushInt(((Number) v).intValue());
        } else if (v instanceof Number) {
            array.pushDouble(((Number) v).doubleValue());
        } else if (v instanceof JSONObject) {
            array.pushMap(convertJsonToMap((JSONObject) v));
        } else if (v instanceof Map) {
            array.pushMap(convertJsonToMap(new com.alibaba.fastjson.JSONObject((Map<String, Object>) v)));
        } else if (v instanceof JSONArray || v instanceof Collection) {
            WritableNativeArray inner = new WritableNativeArray();
            for (Object item : toList(v)) {
                pushValue(inner, item);
            }
            array.pushArray(inner);
        } else {
            array.pushString(v.toString());
        }
    }

    private static Collection<?> toList(Object v) {
        if (v instanceof Collection) {
            return (Collection<?>) v;
        }
        JSONArray json = (JSONArray) v;
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(json.opt(i));
        }
        return list;
    }

    public static JSONObject convertMapToJson(ReadableMap map) {
        if (map == null) {
            return null;
        }
        try {
            return new JSONObject(JSON.toJSONString(map.toHashMap()));
        } catch (JSONException e) {
            return null;
        }
    }

    public static com.alibaba.fastjson.JSONObject convertMapToFastJson(ReadableMap map) {
        return map == null ? null : new com.alibaba.fastjson.JSONObject(map.toHashMap());
    }

    public static <T> T convertToPOJO(ReadableMap map, Class<T> clazz) {
        if (map == null) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(map.toHashMap()), clazz);
    }

    public static ArrayList<Object> toArrayList(ReadableArray array) {
        return array == null ? null : array.toArrayList();
    }

    public static HashMap<String, String> toStringHashMap(ReadableMap map) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> e : map.toHashMap().entrySet()) {
            Object v = e.getValue();
            result.put(e.getKey(), v == null ? null : (v instanceof String ? (String) v : JSON.toJSONString(v)));
        }
        return result;
    }
}
