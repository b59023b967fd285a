package com.ctrip.implus.kit.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Where the chat shows an image message from: its local file while that still exists (the
 * agent's own picture), else the uploaded url.
 */
public class ImageUtil {

    public static String getImageMessageUrl(String localPath, String url, String fromId) {
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return localPath;
        }
        return url;
    }
}
