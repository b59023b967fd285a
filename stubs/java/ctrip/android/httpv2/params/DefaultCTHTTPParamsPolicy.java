// Stand-in for the travel platform's HTTP client library: the "head" that every SOA request body
// carries (client id, app version, system code, language, user ticket).
package ctrip.android.httpv2.params;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.foundation.config.AppInfoConfig;

public class DefaultCTHTTPParamsPolicy {

    public JSONObject getSOAHead() {
        JSONObject head = new JSONObject();
        head.put("cid", AppInfoConfig.getClientId());
        head.put("ctok", "");
        head.put("cver", AppInfoConfig.getAppInnerVersionCode());
        head.put("lang", "01");
        head.put("sid", AppInfoConfig.getSourceId());
        head.put("syscode", AppInfoConfig.getSystemCode());
        head.put("auth", AppInfoConfig.getUserAuth());
        head.put("extension", new JSONArray());
        return head;
    }
}
