/*
 * Lets JavaScript send network requests and cancel them by a caller-supplied sequence ID. fetch
 * turns the JS options into RNHttpParams and, unless the body is a plain string, parses it into a
 * map that carries a request head. Small enough requests that ask for SOTP, or whose URL the SOTP
 * manager routes to TCP, go to fetchBySOTP; all others go as GET or POST through the shared
 * CtripHTTPClientV2. Each path stores the returned request tag in mRequestTagMap under the
 * sequence ID, and its callbacks remove it, so cancelFetch can find the tag. Results reach JS by
 * resolving or rejecting the Promise with the parsed JSON response.
 */
package ctrip.android.reactnative.packages;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.android.basebusiness.sotp.CtripAppHttpSotpManager;
import ctrip.android.bus.Bus;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.business.comm.TaskFailEnum;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRNHTTPClient extends ReactContextBaseJavaModule {
    /**
     * Holds sequence ID to request tag pairs for in-flight requests; entries are added once a
     * request is sent and removed on completion, failure or cancelFetch.
     */
    private HashMap<String, String> mRequestTagMap;
    /**
     * Static, so every module instance shares one client; the constructor assigns it only while it
     * is still null.
     */
    private static CtripHTTPClientV2 httpClient;


    public CRNHTTPClient(ReactApplicationContext reactContext) {
        super(reactContext);

        if (httpClient == null) {
            httpClient = CtripHTTPClientV2.getInstance();
        }

        mRequestTagMap = new HashMap<>();
    }

    @Override
    public String getName() {
        return "CRNHTTPClient";
    }

    /**
     * fetch method for JS
     *
     * @param value     url string
     * @param newParams 其他定制化参数
     * @param promise
     */
    @ReactMethod
    public void fetch(final String value, ReadableMap newParams, final Promise promise) {
        LogUtil.e("invoke fetch api:" + value);
        final long startTime = System.currentTimeMillis();
        try {
            final RNHttpParams params = ReactNativeJson.convertToPOJO(newParams, RNHttpParams.class);
            // The URL with the from value appended is the one used for sending, logging and the
            // SOTP routing check.
            final String reallyUrl = SOAHTTPUtil.appendFrom(value, params.from);

            Map<String, Object> body = null;
            // a string body is sent as is; otherwise it is parsed and a request head is added
            if (!(newParams.hasKey("body") && newParams.getType("body") == ReadableType.String)) {
                try {
                    // If parsing throws, the body falls back to an empty map; a null result is
                    // replaced at the null check below, so this branch always ends with a map that
                    // has a head.
                    body = JSON.parseObject(params.body, new TypeReference<HashMap<String, Object>>() {
                    });
                } catch (Exception e) {
                    body = new HashMap<String, Object>();
                    e.printStackTrace();
                    LogUtil.e("error when parse body", e);
                }

                // For SOA2 requests the head is a built request head; otherwise it stays empty
                // apart from an optional extension list.
                JSONObject head = new JSONObject();
                if (params.isSOA2) {
                    head = SOABodyHeadHelper.buildRequestHeadForFastjson(null);
                }
                if (params.extension != null) {
                    head.put("extension", JSON.toJSON(params.extension));
                }
                if (body == null) {
                    body = new HashMap<String, Object>();
                }
                body.put("head", head);
            }

            // bodyData is null exactly when the JS body was a string, and fetchBySOTP uses this to
            // choose between sending that string and rebuilding a JSON body.
            params.bodyData = body;

            if (params.body == null) {
                params.body = "";
            }

            long bodySize = 0;
            try {
                // Size is in bits, using the platform default charset on the original body string
                // without the head; for example, a 16384-byte body gives 131072 bits, the largest
                // allowed for SOTP.
                bodySize = params.body.getBytes().length * 8;
            } catch (Exception e) {
                LogUtil.e("erorr when cacl body size");
            }

            // Larger bodies always take the HTTP path, even when SOTP was requested.
            if ((params.useSOTP || CtripAppHttpSotpManager.needHttpToTcp(reallyUrl)) && bodySize <= 131072) {
                fetchBySOTP(reallyUrl, params, promise, startTime);
            } else {
                final String cancelSequenceId = params != null ? params.sequenceId : null;
                CtripHTTPCallbackV2 callback = new CtripHTTPCallbackV2() {
                    @Override
                    public void onFailure(CtripHttpFailure failure) {

                        Exception exception = null;
                        // The rejection always carries an exception, with a generic one created
                        // when the failure has none.
                        if (failure.getException() != null) {
                            exception = failure.getException();
                        } else {
                            exception = new Exception("CRNHttpClient fetch failed");
                        }
                        promise.reject("-1", "load error!", exception);

                        // The tag is dropped so that a later cancelFetch with this ID does
                        // nothing.
                        if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                            mRequestTagMap.remove(cancelSequenceId);
                        }
                        LogUtil.e("CRNHTTPClient", "http on failed" + reallyUrl + ", cost:" + (System.currentTimeMillis() - startTime), exception);
                    }

                    @Override
                    public void onResponse(CtripHttpResponse response) throws IOException {
                        try {
                            if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                                mRequestTagMap.remove(cancelSequenceId);
                            }


                            // A missing response or body resolves with the conversion of null;
                            // otherwise the bytes are decrypted if needed, decoded as UTF-8 and
                            // parsed as JSON, and any error rejects with "json error!".
                            JSONObject re = (response != null && response.getResponse() != null && response.getResponse().body() != null) ? JSON.parseObject(new String(SOAHTTPUtil.decryptResponseIfNeed(response.getResponse()), "utf-8")) : null;


                            Log.e("CRNHTTPClient", "success:" + reallyUrl + ", cost:" + (System.currentTimeMillis() - startTime));
                            promise.resolve(ReactNativeJson.convertJsonToMap(re));
                        } catch (Exception e) {
                            promise.reject("-1", "json error!", e);
                            Log.e("xxxx", "error exception");
                            e.printStackTrace();
                        }
                    }
                };
                Map<String, String> headers = params.headers == null ? new HashMap<String, String>() : params.headers;
                String requestTag;
                if (StringUtil.equalsIgnoreCase(params.method, "get")) {
                    // GET sends the body fields as query parameters
                    Map<String, String> queryParams = new HashMap<>();
                    // When the JS body was a string, body is null and the GET carries no query
                    // parameters; the head entry is sent as its JSON text via toString.
                    if (body != null && !body.isEmpty()) {
                        for (String key : body.keySet()) {
                            Object item = body.get(key);
                            queryParams.put(key, item == null ? "" : item.toString());
                        }
                    }
                    requestTag = httpClient.asyncGetWithTimeout(reallyUrl, queryParams, callback, params.timeout, headers, true);
                } else {
                    // A string body is posted as given, while a map body, head included, is
                    // serialized to JSON.
                    requestTag = httpClient.asyncPostWithTimeout(
                            reallyUrl,
                            body == null ? params.body : JSON.toJSONString(body),
                            callback, params.timeout, headers, true
                            , params.enableEncrypt
                    );
                }
                // Without a sequence ID the request is not tracked and cannot be cancelled.
                if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                    mRequestTagMap.put(cancelSequenceId, requestTag);
                }
            }
        } catch (Exception e) {
            promise.reject("-1", "android inner error", e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the request through the SOTP manager and settles the promise from its callback. Unlike
     * the HTTP path, it always has a sequence ID, creating one from the current time in
     * milliseconds plus "_SOTP" when none is given, so every SOTP request is tracked for
     * cancelFetch.
     */
    public void fetchBySOTP(final String realUrl, RNHttpParams rnHttpParams, final Promise promise, final long startTime) {
        LogUtil.d("invoke fetch api by sotp:" + realUrl);

        try {
            rnHttpParams.sequenceId = TextUtils.isEmpty(rnHttpParams.sequenceId) ? System.currentTimeMillis() + "_SOTP" : rnHttpParams.sequenceId;
            final String cancelSequenceId = rnHttpParams.sequenceId;

            CtripAppHttpSotpManager.NetworkRequestCallbackListener listener = new CtripAppHttpSotpManager.NetworkRequestCallbackListener() {
                @Override
                public void onCallBack(boolean isSuccess, String errorCode, TaskFailEnum taskFailEnum, JSONObject data, byte[] body) {
                    LogUtil.e("CRNHTTPClient", "sotp resonse cost:" + realUrl + "," + (System.currentTimeMillis() - startTime));

                    if (isSuccess) {
                        if (data != null) {
                            try {
                                // The payload is the JSON text stored under the "body" key of
                                // data, parsed and converted for JS.
                                JSONObject newData = JSON.parseObject(data.getString("body"));
                                promise.resolve(ReactNativeJson.convertJsonToMap(newData));
                            } catch (Exception e) {
                                e.printStackTrace();
                                promise.reject("json_decode_error", e);
                            }
                        }
                    } else {
                        // Error codes 431/432 and 429/430 send an app broadcast through Bus
                        // instead of rejecting the promise.
                        if (StringUtil.equals(errorCode, "431") || StringUtil.equals(errorCode, "432")) {
                            Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast");
                        } else if (StringUtil.equals(errorCode, "429") || StringUtil.equals(errorCode, "430")) {
                            Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenFastDialogBroadcast");
                        } else {
                            promise.reject("-1", "load error!", new IOException(data.toString()));
                            LogUtil.e("fetch2 failed:" + realUrl, data.toString());
                        }
                    }

                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                }
            };

            // The headers are copied into a JSONObject, the form the SOTP manager takes.
            JSONObject newHeaders = new JSONObject();
            if (rnHttpParams.headers != null && !rnHttpParams.headers.isEmpty()) {
                for (String key : rnHttpParams.headers.keySet()) {
                    newHeaders.put(key, rnHttpParams.headers.get(key));
                }
            }

            String newBody = null;

            //拼接body
            if (rnHttpParams.bodyData != null) {
                // Copying bodyData lets the head be set without changing the map that fetch built.
                JSONObject toEncryBody = new JSONObject();
                for (String key : rnHttpParams.bodyData.keySet()) {
                    toEncryBody.put(key, rnHttpParams.bodyData.get(key));
                }

                JSONObject head = new JSONObject();
                if (rnHttpParams.isSOA2) {
                    head = SOABodyHeadHelper.buildRequestHeadForFastjson(null);
                }
                if (rnHttpParams.extension != null) {
                    head.put("extension", JSON.toJSON(rnHttpParams.extension));
                }

                // This replaces the head fetch already put into bodyData with one built the same
                // way.
                toEncryBody.put("head", head);
                newBody = toEncryBody.toString();
            } else {
                // Reached only for a string JS body, which is sent unchanged; fetch has already
                // turned a null body into "".
                newBody = rnHttpParams.body;
            }

            // The returned tag is stored under the sequence ID so cancelFetch can cancel this
            // request.
            String requestTag = CtripAppHttpSotpManager.sendAppHttpRequestForSOA(realUrl, rnHttpParams.method, newHeaders, newBody, rnHttpParams.sequenceId, rnHttpParams.timeout, "crn", listener);
            mRequestTagMap.put(rnHttpParams.sequenceId, requestTag);
        } catch (Exception e) {
            promise.reject("-1", "android inner error", e);
            e.printStackTrace();
        }
    }

    /**
     * 取消请求
     *
     * @param value     url string
     * @param newParams 其他定制化参数
     */
    @ReactMethod
    public void cancelFetch(final String value, ReadableMap newParams) {
        final RNHttpParams params = ReactNativeJson.convertToPOJO(newParams, RNHttpParams.class);

        final String cancelSequenceId = params != null ? params.sequenceId : null;
        if (!StringUtil.emptyOrNull(cancelSequenceId)) {
            // Removing the entry first means a repeated cancel for the same ID finds nothing.
            String requestTag = mRequestTagMap.remove(cancelSequenceId);
            if (!StringUtil.emptyOrNull(requestTag)) {
                // Both clients are asked to cancel, since the tag alone does not show which path
                // sent the request.
                httpClient.cancelRequest(requestTag);
                CtripAppHttpSotpManager.cancelRequest(requestTag);
            }
        }
    }

    /**
     * Request options converted from the JS map. By default a request is a POST with a SOA2 head,
     * SOTP off, encryption off and a timeout of 0 unless one is given; bodyData is filled by fetch
     * rather than by the caller.
     */
    public static class RNHttpParams {
        public String body;
        Map<String, Object> bodyData;
        public String method = "POST";
        public Map<String, String> headers;
        public List<Map<String, String>> extension;
        public String from;
        public boolean isSOA2 = true;
        public String sequenceId;
        public boolean useSOTP = false;
        public int timeout;

        public boolean enableEncrypt = false;
    }
}
