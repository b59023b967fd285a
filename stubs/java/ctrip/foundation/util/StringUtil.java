// Stand-in for the travel platform's foundation library: StringUtil's string checks.
package ctrip.foundation.util;

import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;

public class StringUtil {

    public static boolean emptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotBlank(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** 1 when the text is made of digits only, 0 otherwise (and for empty text). */
    public static int isNumString(String s) {
        if (emptyOrNull(s)) {
            return 0;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return 0;
            }
        }
        return 1;
    }

    public static int toInt(String s) {
        return toInt(s, -1);
    }

    public static int toInt(String s, int defaultValue) {
        if (emptyOrNull(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }

    public static String getMD5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : md5) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A URL of the platform's own domains (the hosts this app names all end in ".example"). */
    public static boolean isCtripURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase().endsWith(".example");
    }
}
