package ctrip.business.imageloader.util;

import java.util.Map;

/**
 * Prepares an image URL for loading and records what was asked for in the request's log data.
 */
public class ImageLoaderUrlTransUtil {
    public static String transUrl(String url, boolean enableAvif, boolean enableWebp, String biztype, Map<String, String> ubtData) {
        if (ubtData != null) {
            ubtData.put("origin_url", url);
            ubtData.put("enable_avif", String.valueOf(enableAvif));
            ubtData.put("enable_webp", String.valueOf(enableWebp));
            if (biztype != null) {
                ubtData.put("biztype", biztype);
            }
        }
        return url;
    }
}
