/*
 * Registers the HTTP layer's callbacks through a single HttpConfig.init call. Four factories are
 * passed in order (base URL, headers and user agent, logging, request interception), followed by
 * the IMSDK.isTest() flag. The base URL and the logging switch both depend on IMSDK.isTest().
 * Header values are kept in one lazily created map that is shared across calls, monitor logs go to
 * UBTMobileAgent, and the interceptor handles no requests itself.
 */
package ctrip.android.imlib.nodb.sdk.config;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.IBaseUrlFactory;
import ctrip.android.http.IHttpHeaderFactory;
import ctrip.android.http.IHttpRequestInterceptor;
import ctrip.android.http.ILoggerFactory;
import ctrip.android.imlib.nodb.sdk.IMSDK;
import ctrip.android.imlib.nodb.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.nodb.sdk.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class IMHttpConfig {
    public static void initHttp() {
        HttpConfig.init(new IBaseUrlFactory() {
            @Override
            public String getBaseUrl(String pathUrl, boolean isHttps) {
                StringBuilder builder = new StringBuilder();
                builder.append(isHttps ? "https://" : "http://");
                if (IMSDK.isTest()) {
                    builder.append("gateway.uat.test.example/restapi/soa2/");
                } else {
                    builder.append("m.travel.example/restapi/soa2/");
                }
                return builder.toString();
            }
        }, new IHttpHeaderFactory() {

            // Created on the first call and then returned as the same instance every time, so any
            // entry a caller puts into it stays in place for later requests.
            Map<String, String> headers;

            @Override
            public Map<String, String> getHttpHeaders() {
                if (headers == null) {
                    headers = new HashMap<String, String>();
                }
                return headers;
            }

            @Override
            public String getUserAgent() {
                // The app ID is read on each call, so a later setChatAppId is picked up. With the
                // defaults this gives "okhttp3-android-99999999-713.000".
                return "okhttp3-android-" + IMSDKConfig.getChatAppID() + "-" + IMSDKConfig.currentHttpVersion();
            }

            @Override
            public JSONObject getFastJsonHead(Map<String, Object> extension) {
                return IMHttpClientManager.instance().getFastJsonHead(extension);
            }

        }, new ILoggerFactory() {

            @Override
            public boolean logOpen() {
                // Logging is switched on only when IMSDK.isTest() returns true.
                return IMSDK.isTest();
            }

            @Override
            public void log(String traceCode, Number number, HashMap<String, String> tags) {
                UBTMobileAgent.getInstance().trackMonitor(traceCode, number, tags);
            }

            @Override
            public boolean isAppOnForeground() {
                return DeviceUtil.isAppOnForeground();
            }
        }, new IHttpRequestInterceptor() {
            @Override
            public String interceptSOARequest(String serviceName, String methodName,
                                              JSONObject requestBody,
                                              String requestPriority, String callType,
                                              long networkBlockTime, String callerID,
                                              CtripHTTPCallbackV2 callback) {
                // No request is handled here: null is returned, and needInterceptSOARequest below
                // answers false for every service and method.
                return null;
            }

            @Override
            public boolean autoSetCookie() {
                // Answers true unconditionally, with no per-request decision.
                return true;
            }

            @Override
            public boolean needInterceptSOARequest(String serviceName, String methodName) {
                return false;
            }

            @Override
            public void cancelRequest(String callerID) {

            }

            @Override
            public void antiBot(String extendLog) {

            }
        }, IMSDK.isTest());

    }
}
