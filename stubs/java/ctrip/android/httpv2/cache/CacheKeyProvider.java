// Stand-in for the travel platform's HTTP client library: the key under which identical requests
// are cached or merged: the caller's key, else the URL with the body.
package ctrip.android.httpv2.cache;

import ctrip.android.httpv2.CTHTTPClient;

public class CacheKeyProvider {

    public static String cacheKeyWrap(String cacheKey, CTHTTPClient.RequestDetail detail) {
        if (cacheKey != null && !cacheKey.isEmpty()) {
            return cacheKey;
        }
        if (detail == null || detail.url == null) {
            return "";
        }
        return detail.url + "#" + (detail.bodyBytes == null ? "" : new String(detail.bodyBytes));
    }
}
