/*
 * Static helpers for the downloader: empty checks, Wi-Fi detection, the log fields every download
 * shares, MD5 hashing of strings and of files, and converting a long array to a JSON string and
 * back. The JSON pair is symmetric, so an encoded array decodes to the same values. Both MD5
 * helpers end in the same lowercase hex encoding.
 */
package ctrip.business.filedownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.NetworkStateUtil;

/**
 * 下载模块的工具方法
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Needs a connected network whose type is Wi-Fi; a network still connecting, or a mobile
        // one, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The fields every download log carries: the URL, the Wi-Fi-only flag and the network type. */
    public static Map<String, Object> getActionLogExtraMap(boolean wifiOnly, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        // The flag is stored as the text "1" or "0", not as a boolean.
        map.put("wifiOnly", wifiOnly ? "1" : "0");
        map.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        return map;
    }

    public static String md5(String text) {
        // Hashes the UTF-8 bytes, so the same text gives the same 32-character lowercase hex on
        // every device.
        return hex(digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The file's MD5 as lowercase hex, or "" when it can't be read. */
    public static String getFileMD5String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large file never has to be held in memory at once.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Only the n bytes just read are hashed, since the last chunk is usually shorter
                // than the buffer.
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            // Rethrown unchecked so md5 needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff"; %02x
            // pads 10 to "0a".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String encodeJsonFromLongArray(long[] values) {
        JSONArray array = new JSONArray();
        // A null array encodes as "[]".
        if (values != null) {
            for (long value : values) {
                array.put(value);
            }
        }
        return array.toString();
    }

    public static long[] decodeLongArrayFromJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON array.
        JSONArray array = new JSONArray(json);
        long[] values = new long[array.length()];
        for (int i = 0; i < values.length; i++) {
            // getLong also takes numeric strings and drops fractions, so ["3", 2.9] decodes to 3
            // and 2; items that can't be read as numbers throw.
            values[i] = array.getLong(i);
        }
        return values;
    }
}
