/*
 * Converts between strings and bytes in a named charset, UTF-8 in the shortcut methods. Null input
 * gives null output. An unsupported charset name becomes an unchecked IllegalStateException, so
 * callers need not catch UnsupportedEncodingException.
 */
package app.bytes;

import java.io.UnsupportedEncodingException;

public class ByteStrings {
    public static byte[] getUtf8Bytes(String str) {
        return getBytes(str, "UTF-8");
    }

    public static byte[] getBytes(String str, String charsetName) {
        if (str == null) {
            return null;
        }

        try {
            return str.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(charsetName, e);
        }
    }

    public static String newUtf8String(byte[] bytes) {
        return newString(bytes, "UTF-8");
    }

    private static IllegalStateException encodingError(String charsetName, UnsupportedEncodingException cause) {
        // The message is the charset name followed by the cause's text, e.g. "XYZ:
        // java.io.UnsupportedEncodingException: XYZ".
        return new IllegalStateException(charsetName + ": " + cause);
    }

    public static String newString(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        }

        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(charsetName, e);
        }
    }
}
