// Stand-in for the travel platform's foundation library: MD5 as lowercase hex.
package ctrip.foundation.util;

import java.nio.charset.StandardCharsets;

public class MD5 {
    public static String hex(String text) {
        return text == null ? "" : StringUtil.getMD5(text.getBytes(StandardCharsets.UTF_8));
    }
}
