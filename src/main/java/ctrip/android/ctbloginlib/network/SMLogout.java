/*
 * Builds a logout request whose head is the shared SOA head with the user's token added under
 * auth, plus client info and an empty context map.
 */
package ctrip.android.ctbloginlib.network;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.ctbloginlib.provider.ClientInfoProvider;
import ctrip.android.http.HttpConfig;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.Map;

public class SMLogout {
    @ProguardKeep
    public static class LogoutRequest {
        /**
         * 接口地址
         */
        public String getUrl() {
            // Returns only the service path, without an environment prefix.
            return "24862/logout";
        }
        /**
         * TDSAPPAUTHENTICATE
         */
        public String accessCode = "TDSAPPAUTHENTICATE";
        /**
         * Userself
         */
        public String reason = "Userself";

        public JSONObject head;

        public JSONObject clientInfo;

        public Map<String, String> context = new HashMap<String, String>();

        public LogoutRequest(String token) {
            head = HttpConfig.getHttpParamsPolicy().getSOAHead();
            // put writes into the object returned by getSOAHead, adding or replacing its auth
            // entry with the token.
            head.put("auth", token);
            clientInfo = ClientInfoProvider.setupClientInfoByJson();
        }
    }

    @ProguardKeep
    public static class LogoutResponse {

        public int returnCode;

        public String message;
    }
}
