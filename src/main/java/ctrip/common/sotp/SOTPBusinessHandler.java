/*
 * Holds two static caches: a public string-to-string parameter map and a private response map that
 * is read-once through takeResponse.
 */
package ctrip.common.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

import java.util.HashMap;

public class SOTPBusinessHandler {
    public enum BusinessTypeEnum {
        BusinessType_None,
        BusinessType_Common,
        BusinessType_Hotel,
        BusinessType_Flight,
        BusinessType_Payment,
        BusinessType_Train,
        BusinessType_Destination,
        BusinessType_Schedule
    }

    public static HashMap<String, String> paramCache = new HashMap<>();

    private static HashMap<String, ResponseModel> responseCache = new HashMap<>();

    /**
     * 取出response
     *
     * @param key 缓存key
     * @return 返回对应的response model
     */
    public static ResponseModel takeResponse(String key) {
        // Get and then remove, so each cached response can be taken once; a second call, or an
        // unknown key, returns null.
        ResponseModel response = responseCache.get(key);
        responseCache.remove(key);
        return response;
    }
}
