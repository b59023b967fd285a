// Stand-in for the travel platform's HTTP client library: lets the app take over SOA requests,
// decide on cookies and hear of anti-bot answers.
package ctrip.android.http;

import com.alibaba.fastjson.JSONObject;

public interface IHttpRequestInterceptor {
    String interceptSOARequest(String serviceName, String methodName, JSONObject requestBody,
                               String requestPriority, String callType, long networkBlockTime,
                               String callerID, CtripHTTPCallbackV2 callback);

    boolean autoSetCookie();

    boolean needInterceptSOARequest(String serviceName, String methodName);

    void cancelRequest(String callerID);

    void antiBot(String extendLog);
}
