/*
 * Holds one process-wide client info provider and hands out its JSON client info, returning null
 * while none is registered.
 */
package ctrip.android.ctbloginlib.provider;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ClientInfoProvider {
    private static IClientInfoProvider iClientInfoProvider;

    public interface IClientInfoProvider {
        JSONObject setupClientInfoByJson();

        Map<String, String> setupClientInfoByMap();
    }

    /**
     * Replaces any earlier provider; passing null makes later lookups return null.
     */
    public static void setClientInfoProvider(IClientInfoProvider clientInfoProvider) {
        iClientInfoProvider = clientInfoProvider;
    }

    public static JSONObject setupClientInfoByJson() {
        if (iClientInfoProvider == null) {
            return null;
        }
        return iClientInfoProvider.setupClientInfoByJson();
    }
}
