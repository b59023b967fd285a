/*
 * Holds a fixed table from lower-case file suffix to MIME type, filled once when the class loads,
 * and looks suffixes up in it. The suffix is given without a dot: "png" maps to image/png, while
 * ".png" finds nothing.
 */
package ctrip.business.file.fileupload;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Content-Type an uploaded file is sent with, by its suffix.
 */
class ContentType {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        // jpg and jpeg share one type.
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("heic", "image/heic");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("mov", "video/quicktime");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("m4a", "audio/mp4");
        TYPES.put("aac", "audio/aac");
        TYPES.put("amr", "audio/amr");
        TYPES.put("wav", "audio/wav");
        TYPES.put("pdf", "application/pdf");
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("ppt", "application/vnd.ms-powerpoint");
        TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        TYPES.put("txt", "text/plain");
        TYPES.put("csv", "text/csv");
        TYPES.put("json", "application/json");
        TYPES.put("zip", "application/zip");
    }

    /**
     * The type for a suffix such as "png", or null when the suffix is not known.
     */
    static String getContentTypeBySuffix(String suffix) {
        // Lower-casing with Locale.ROOT lets "PNG" match "png" whatever the device locale is. A
        // null or unknown suffix gives null, which leaves the choice of type to the caller.
        return suffix == null ? null : TYPES.get(suffix.toLowerCase(Locale.ROOT));
    }
}
