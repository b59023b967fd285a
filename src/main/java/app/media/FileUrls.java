package app.media;

import ctrip.foundation.util.StringUtil;

import java.io.File;

public class FileUrls {

    public static String toFileUrl(String uri) {
        if (StringUtil.emptyOrNull(uri) || uri.length() < 5) {
            return "";
        }
        // Case-insensitive prefix check, so "https" also matches; an http URI with no cached file
        // comes back unchanged.
        if (uri.substring(0, 4).equalsIgnoreCase("http")) {
            String filePath = ImageCachePaths.getImagePath(uri);
            if (new File(filePath).exists()) {
                uri = "file:///" + filePath;
            }
        } else {
            // Non-http values are treated as local paths
            String filePath = ImageCachePaths.getImagePath(uri);
            if (new File(filePath).exists()) {
                uri = "file:///" + filePath;
            } else {
                // The raw value gets the prefix without any check that the file exists.
                uri = "file:///" + uri;
            }
        }

        return uri;
    }
}
