/*
 * Sends video upload debug messages to LogUtil under the single tag "videoUpload".
 */
package app.auth.util;

import ctrip.foundation.util.LogUtil;

public class VideoUploadLog {

    public static void log(String str) {
        LogUtil.d("videoUpload", str);
    }
}
