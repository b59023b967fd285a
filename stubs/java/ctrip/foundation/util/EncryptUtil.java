// Stand-in for the travel platform's foundation library: EncryptUtil, the encoding of account
// and password fields before they are sent. This stand-in sends Base64 of the UTF-8 text, which
// the stand-in server reads back.
package ctrip.foundation.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncryptUtil {
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
