// Stand-in for the travel platform's HTTP client library: headers, user agent and SOA body head
// that the app adds to every request.
package ctrip.android.http;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IHttpHeaderFactory {
    Map<String, String> getHttpHeaders();

    String getUserAgent();

    JSONObject getFastJsonHead(Map<String, Object> extension);
}
