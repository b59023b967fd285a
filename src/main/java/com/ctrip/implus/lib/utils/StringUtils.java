/*
 * Null-tolerant string helpers for comparing, lowercasing, parsing, masking uids and undoing
 * backslash escapes; none of them throws on null input.
 */
package com.ctrip.implus.lib.utils;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqualsIgnoreCase(String a, String b) {
        if (a == null || b == null) {
            // Two nulls are equal; one null and one string are not.
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return isEqualsIgnoreCase(a, b);
    }

    public static String toLowerCase(String value) {
        // A fixed English locale keeps case mapping independent of the device language.
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }

    public static long toLong(String value) {
        try {
            // Null, empty, non-numeric and out-of-range text all raise an exception here and give
            // 0, so 0 cannot be told apart from a real "0".
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Masks a uid for display: keeps the first and last two characters, e.g. "m12345678" gives
     * "m1****78". Short uids are returned unchanged.
     */
    public static String encryptUID(String uid) {
        // Four characters or fewer are left alone because there would be nothing between the kept
        // ends to mask; five characters give "ab*de" for "abcde".
        if (uid == null || uid.length() <= 4) {
            return uid;
        }
        StringBuilder sb = new StringBuilder(uid.substring(0, 2));
        for (int i = 2; i < uid.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(uid.substring(uid.length() - 2)).toString();
    }

    /**
     * Undoes Java escapes: \n, \t, \r, \", \', \\, \/ and unicode escapes.
     */
    public static String unescapeJava(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash at the very end has no following character and is copied as is.
            if (c != '\\' || i + 1 >= value.length()) {
                out.append(c);
                continue;
            }
            char next = value.charAt(++i);
            switch (next) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u':
                    // The four hex digits sit at i+1 through i+4, so i+4 must be a valid index;
                    // with fewer digits, or non-hex ones, the backslash and u are kept and the
                    // digits are copied on later passes.
                    if (i + 4 < value.length()) {
                        try {
                            out.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                            i += 4;
                        } catch (NumberFormatException e) {
                            out.append("\\u");
                        }
                    } else {
                        out.append("\\u");
                    }
                    break;
                // Any other escaped character, such as a quote or backslash, is emitted without
                // its backslash: "a\\\\b" becomes "a\\b".
                default: out.append(next); break;
            }
        }
        return out.toString();
    }
}
