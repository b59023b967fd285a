/*
 * Static helpers that turn a bitmap into a Base64 string and convert between Java objects,
 * fastjson objects, JSON text and React Native bridge arrays and maps. Each object conversion
 * serializes to a JSON string with fastjson and then parses that string into the target type.
 * Conversion failures are caught, and the method returns null instead of throwing.
 */
package ctrip.android.map.adapter.crn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class CRNAdapterMapUtil {
    /**
     * 将Bitmap转Base64String，并且超过1M压缩
     * @param bitmap Bitmap
     * @return base64String
     */
    static String compressedBitmapAndToBase64(Bitmap bitmap) {
        String base64 = null;
        ByteArrayOutputStream baos = null;
        ByteArrayOutputStream baos2 = null;
        try {
            baos = new ByteArrayOutputStream();
            // Encodes at quality 100 only to measure the JPEG size, which decides whether a
            // lossier pass is needed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] data = baos.toByteArray();
            long bitmapLength = data.length;
            // 1 << 20 is 1,048,576 bytes. For example, a 2.5 MiB JPEG is re-encoded at quality 90
            // and a 5 MiB one at quality 80, while a 0.8 MiB one keeps the original bitmap.
            if (bitmapLength > (1 << 20)) {
                baos2 = new ByteArrayOutputStream();
                // The long shift gives 4 MiB, so a size of exactly 4 MiB still gets quality 90.
                if (bitmapLength <= (4L << 20)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos2);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos2);
                }
                InputStream inputStream = new ByteArrayInputStream(baos2.toByteArray());
                // The decoded lossier bitmap replaces the original, so the Base64 step below
                // encodes the recompressed pixels.
                bitmap = BitmapFactory.decodeStream(inputStream, null, null);
            }
            base64 = BitmapUtil.bitmapToBase64(bitmap);
        } finally {
            // Errors while closing the streams are only printed, and any Base64 string already
            // produced is still returned.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
                if (baos2 != null) {
                    baos2.flush();
                    baos2.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return base64;
    }

    static WritableArray convertArrayToWritableArray(Object arrayObj) {
        if (arrayObj != null) {
            try {
                // Going through a JSON string lets any bean or collection become a fastjson array.
                // A value that does not serialize to a JSON array throws, is printed, and yields
                // null.
                return ReactNativeJson.convertJsonToArray(JSON.parseArray(JSON.toJSONString(arrayObj)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static JSONObject convertObjectToJsonObject(Object object) {
        if (object != null) {
            try {
                // convert object to JSONObject
                return JSON.parseObject(JSON.toJSONString(object));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static String convertObjectToJsonString(Object object) {
        if (object != null) {
            try {
                // convert object to JsonString
                return JSON.toJSONString(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static WritableNativeMap convertObjectToWritableMap(Object object) {
        if (object != null) {
            try {
                // The JSON text is parsed with org.json rather than fastjson, because that is the
                // type passed to convertJsonToMap.
                return ReactNativeJson.convertJsonToMap(new org.json.JSONObject(JSON.toJSONString(object)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static JSONObject getJSONObjectFromJsonSting(String iJsonString) {
        JSONObject objectJSON = null;
        try {
            // Malformed text is swallowed silently and the method returns null, with nothing
            // logged.
            objectJSON = JSON.parseObject(iJsonString);
        } catch (Exception e) {
        }
        return objectJSON;
    }

    static JSONObject getJSONObjectFromMap(ReadableMap args) {
        JSONObject objectJSON = null;
        try {
            // Relies on the ReadableMap's toString output being JSON text. A null map throws
            // inside the try block and gives null.
            String jsonString = args.toString();
            objectJSON = JSON.parseObject(jsonString);
        } catch (Exception e) {
        }
        return objectJSON;
    }

    public static <T> List<T> parseArrayFromJsonString(String jsonStr, Class<T> clazz) {
        try {
            return JSON.parseArray(jsonStr, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    static <T> T parseObjectFromJsonString(String jsonStr, Class<T> clazz) {
        try {
            // Exactly "{}" counts as no value and returns null rather than an empty instance.
            // Variants such as "{ }" still go to the parser.
            if ("{}".equals(jsonStr)) {
                return null;
            }
            return JSON.parseObject(jsonStr, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
