/*
 * Tests whether a string looks like an email address, returning 1 for a full match and 0
 * otherwise.
 */
package ctrip.android.ctbloginlib.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtil {
    public static int isValidEMail(String address) {
        Pattern pattern = Pattern.compile("\\S+@(\\S+\\.)+[\\S]{1,6}");
        Matcher matcher = pattern.matcher(address);
        return matcher.matches() ? 1 : 0;
    }
}
