// Stand-in for the travel platform's HTTP client library: builds the "head" of a SOA request body.
package ctrip.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SOABodyHeadHelper {

    public static JSONObject buildRequestHeadForFastjson(Map<String, Object> extension) {
        JSONObject head = HttpConfig.getHttpParamsPolicy().getSOAHead();
        if (extension != null && !extension.isEmpty()) {
            head.put("extension", JSON.toJSON(extension));
        }
        return head;
    }
}
