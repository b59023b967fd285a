/*
 * Collects static string helpers used across the IM SDK: UID masking, case-insensitive comparison,
 * time and file-size formatting, pattern checks, trimming, lenient number parsing, stream
 * conversion, and a reversible encoding that chains EncodeUtil with Base64. Each method stands
 * alone; the only shared values are the EMPTY constant and the pers divisor used by
 * sizeFormatNum2String. Most helpers accept null and answer with null, the input itself or a
 * default instead of throwing.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import ctrip.foundation.util.EncodeUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理类
 */
public class StringUtil {

    private static final String EMPTY = "";

    /**
     * uid脱敏，中间部分用*替换
     */
    public static String encryptUID(String oringnalUid) {
        // Length is kept: the first n/3 characters stay, the next min(n/3+1, n-n/3) become '*',
        // and the rest stays. For "abcdefgh" (n=8) that is 2 kept, 3 stars and endIndex 5, giving
        // "ab***fgh"; "abc" gives "a**", two characters give "a*", and one character, null or
        // empty come back unchanged.
        String hideUid = oringnalUid;
        if (!TextUtils.isEmpty(oringnalUid)) {
            if (oringnalUid.length() == 1) {
                hideUid = oringnalUid;
            } else if (oringnalUid.length() == 2) {
                hideUid = oringnalUid.charAt(0) + "*";
            } else {
                StringBuilder sb = new StringBuilder();
                int length = oringnalUid.length() / 3;
                sb.append(oringnalUid.subSequence(0, length));
                for (int i = 0, len = Math.min(length + 1, oringnalUid.length() - length); i < len; i++) {
                    sb.append('*');
                }
                int endIndex = length + Math.min(length + 1, oringnalUid.length() - length);
                // When the stars reach the end of the string, as for n=3, there is no tail to
                // append.
                if (endIndex != oringnalUid.length()) {
                    sb.append(oringnalUid.subSequence(endIndex, oringnalUid.length()));
                }
                hideUid = sb.toString();
            }
        }
        return hideUid;
    }

    public static boolean equalsIgnoreCase(String src, String dst) {

        // Two nulls count as equal; a null src against a non-null dst is false.
        return src == null ? dst == null : src.equalsIgnoreCase(dst);

    }

    /**
     * 判断是否与数组中任一字符串相等（忽略大小写）
     */
    public static boolean equalsIgnoreCaseWithOne(String target, String... arrays) {
        // An empty target returns false even when the array holds an empty string.
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        if (arrays == null || arrays.length == 0) {
            return false;
        }

        for (int i = 0; i < arrays.length; i++) {
            if (equalsIgnoreCase(target, arrays[i])) {
                return true;
            }
        }
        return false;
    }

    public static String formatVideoTime(int second) {
        // Below a minute the format is 00:ss, below an hour mm:ss, otherwise hh:mm:ss: 59 gives
        // 00:59, 125 gives 02:05 and 3725 gives 01:02:05.
        if (second < 60) {
            return String.format(Locale.getDefault(), "00:%02d", second % 60);
        } else if (second < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }

    /**
     * 获取数组中第一个非空字符串的值
     * 若数组为null或长度为0，则返回null
     * 若数组中都是null或空字符串，则返回空字符串
     */
    public static String getFirstNonNullString(String... values) {
        if (values == null || values.length <=0 ) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                return values[i];
            }
        }
        return EMPTY;
    }

    public static InputStream inputStreamFromString(String str) {
        if (str == null) {
            return null;
        }
        // Encodes with the platform default charset, the same one stringFromInputStream decodes
        // with.
        return new ByteArrayInputStream(str.getBytes());
    }

    /**
     * 判断是否只由字母、数字、下划线组成
     */
    public static boolean isDigitAndLetterMix(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // matches() requires the whole string to fit, so "ab_1" is true and "ab-1" is false; the
        // pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[A-Za-z0-9_]+");
        Matcher m = pattern.matcher(str);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmptyInNull(String value) {// 为 "",null或者"null"
        // The literal "null" counts as empty, compared case-sensitively, so "NULL" does not.
        return isEmpty(value) || value.equals(EMPTY) || value.equals("null");
    }

    /**
     * 判断是否是URL
     */
    public static boolean isUrl(String value) {
        if (isEmpty(value)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^((https|http)?://)[^\\s]+");
        Matcher m = pattern.matcher(value);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static String listToString(List list, char separator) {
        // A null or empty list yields null rather than an empty string.
        if (list == null || list.size() <= 0)
            return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // append turns a null element into "null"; the trailing separator is cut off below, so
            // [1, 2] with ',' becomes "1,2".
            sb.append(list.get(i)).append(separator);
        }
        String tempResult = sb.toString();
        return sb.substring(0, tempResult.length() - 1);
    }

    /**
     * Bytes per megabyte, the divisor sizeFormatNum2String uses for the M unit.
     */
    public static double pers = 1024d * 1024d;

    public static String removeBlanks(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int left = 0, right = str.length();
        // Trims characters at or below space from both ends: "  ab" followed by a line feed gives
        // "ab", an all-blank string gives "", and the same instance is returned when nothing was
        // trimmed.
        while (left < right && isBlank(str.charAt(left))) {
            left++;
        }
        while (left < right && isBlank(str.charAt(right - 1))) {
            right--;
        }
        return left > 0 || right < str.length() ? str.substring(left, right) : str;
    }

    /**
     * fileSize 单位：byte
     * 文件大小超过 1024*1024 时以M为单位，否则以KB为单位
     * 保留两位小数点
     */
    public static String sizeFormatNum2String(long fileSize) {
        String fileSizeString = "";
        // The comparison is strict, so exactly 1048576 bytes prints as 1024.00KB while 1572864
        // prints as 1.50M; the default locale decides the decimal separator.
        if (fileSize > 1024 * 1024) {
            double temp = fileSize / pers;
            fileSizeString = String.format(Locale.getDefault(), "%.2f", temp) + "M";
        } else {
            double temp = fileSize / 1024.0;
            fileSizeString = String.format(Locale.getDefault(), "%.2f", temp) + "KB";
        }
        return fileSizeString;
    }

    private static boolean isBlank(char c) {
        // Every char up to U+0020, which includes tab, carriage return and line feed, counts as
        // blank.
        return c <= ' ' || c == '\r' || c == '\n';
    }

    public static String stringFromInputStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            // Reads as many bytes as available() reports, in one read call, and decodes them with
            // the default charset; the stream is left open, so the caller still owns it.
            byte[] bufArray = new byte[is.available()];
            is.read(bufArray);
            return new String(bufArray);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static double toDouble(String value) {
        // Null or unparsable input yields -1, which cannot be told apart from a parsed -1; toFloat
        // follows the same rule.
        double beEvaluation = -1;
        try {
            beEvaluation = Double.parseDouble(value);
        } catch (Exception ex) {
        }
        return beEvaluation;
    }

    public static float toFloat(String value) {
        float beEvaluation = -1;
        try {
            beEvaluation = Float.parseFloat(value);
        } catch (Exception ex) {
        }
        return beEvaluation;
    }

    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Falls back to -1 on null or unparsable input.
     */
    public static long toLong(String value) {
        return toLong(value, -1L);
    }

    public static long toLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String toLowerCase(String value) {
        // A null value throws NullPointerException; lower-casing follows the device's default
        // locale.
        return value.toLowerCase(Locale.getDefault());
    }

    public static String tripDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            // Reverses tripEncode: Base64 without line wrapping first, then EncodeUtil.Decode,
            // then decoding with the default charset; on any exception the input string comes back
            // unchanged.
            byte[] decode = Base64.decode(str, Base64.NO_WRAP);
            byte[] bytes = EncodeUtil.Decode(decode);
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String tripEncode(String str, boolean encodeToURL) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            // UTF-8 bytes go through EncodeUtil.Encode and then Base64 without line wrapping;
            // encodeToURL also percent-escapes characters such as '+', '/' and '=' for use in
            // URLs, and any failure returns the plain input.
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            byte[] encrypt = EncodeUtil.Encode(bytes);
            String encryptString = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            if (encodeToURL) {
                encryptString = URLEncoder.encode(encryptString);
            }
            return encryptString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
