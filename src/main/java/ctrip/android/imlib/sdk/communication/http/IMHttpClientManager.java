/*
 * Wraps the app's HTTP stack for the IM library as one process-wide instance. It turns request
 * arguments into JSON bodies with a login-derived "head", adds SOA extensions and, for business
 * accounts, a bticket cookie, then sends through CTHTTPClient. Every CTHTTPRequest path ends in
 * imSendRequest, which hands the request tag back to the caller. Values read from the
 * IMCoreConfigManager config JSON set the retry count, the timeout and whether requests go out
 * while the app is in the background. excuteDownload skips all of this and enqueues a plain OkHttp
 * call on the shared client, reporting through wrapCallback.
 */
package ctrip.android.imlib.sdk.communication.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imbridge.model.mobileconfig.ConfigModel;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.manager.IMCoreConfigManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.utils.APPUtil;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class IMHttpClientManager extends IMManager {

    private IMLogger logger;
    @SuppressLint("StaticFieldLeak")
    private static IMHttpClientManager inst = new IMHttpClientManager();
    /**
     * The shared client that cancelRequest, excuteDownload and getHttpClient all use.
     */
    private static CtripHTTPClientV2 httpClient = CtripHTTPClientV2.getInstance();

    private IMHttpClientManager() {
        this.logger = IMLogger.getLogger(IMHttpClientManager.class);
        this.logger.d("IMHttpClientManager in ... ");

        if (!IMSDKConfig.isMainApp()) {
            initHtpClient();
        }
    }

    public static IMHttpClientManager instance() {
        return inst;
    }

    @Override
    public void reset() {
    }

    @Override
    public void doOnStart() {
    }

    // builds the cookie header string
    private String buildCookieHeader(Map<String, String> cookies) {
        // A configured B cookie string takes priority. The map is joined only when that string is
        // empty: {"bticket":"abc"} gives "bticket=abc", and a null map gives "".
        String cookieHeaderString = IMSDKConfig.getBCookieString();
        if (TextUtils.isEmpty(cookieHeaderString)) {
            StringBuilder builder = new StringBuilder();
            if (cookies != null) {
                for (String key : cookies.keySet()) {
                    if (builder.length() > 0) {
                        builder.append("; ");
                    }
                    builder.append(key).append("=").append(cookies.get(key));
                }
            }
            cookieHeaderString = builder.toString();

        }
        return cookieHeaderString;
    }

    private <M> CTHTTPRequest<M> buildHTTPRequest(String path, Object args, Class<M> cls) {
        JSONObject arguments = null;
        // Inside the main app the arguments are passed through unchanged. Outside it they become a
        // JSONObject with a "head" entry from getFastJsonHead.
        if (!APPUtil.isMainAPP()) {
            try {
                if (args instanceof IMHttpRequest) {
                    arguments = (JSONObject) JSON.toJSON(args);
                } else if (args instanceof JSONObject) {
                    arguments = (JSONObject) args;
                } else if (args instanceof Map) {
                    arguments = (JSONObject) JSON.toJSON(args);
                } else {
                    arguments = null;
                }

                if (args != null) {
                    JSONObject head = getFastJsonHead(null);
                    arguments.put("head", head);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Falls back to the raw args whenever conversion left arguments null, including inside the
        // main app.
        return CTHTTPRequest.buildHTTPRequest(path, arguments != null ? arguments : args, cls);
    }

    private Map<String, Object> getDefaultExtensions(Map<String, Object> edata, IMLoginInfo info) {
        // A null or empty map is replaced with a new one. A non-empty map is changed in place and
        // returned, so the caller's map gains these keys.
        if (edata == null || edata.keySet().size() == 0) {
            edata = new HashMap<>();
        }
        edata.put("isNewIMVersion", "1");
        edata.put("appid", IMSDKConfig.getChatAppID());
        APPUtil.isIBUAPP();
        // When no one is logged in, open IM accounts get an empty openimtoken.
        if (IMSDKConfig.isOpenIMAccount()) {
            edata.put("openimtoken", info != null ? info.getToken() : "");
        }
        // The customer account check runs first, so "c" wins if both checks were true. If neither
        // is true, no imAccountType is added.
        if (IMSDKConfig.isCtripCustomerAccount()){
            edata.put("imAccountType", "c");
        }else if (IMSDKConfig.isCtripBizAccount()){
            edata.put("imAccountType", "b");
        }
        return edata;
    }

    private int getRetryCountFromConfig() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMCoreConfig();
            if (configModel != null) {
                org.json.JSONObject configObj = new org.json.JSONObject(configModel.configContent);
                // Returns 0 when there is no config, the key is absent, or configContent is not
                // valid JSON.
                return configObj.optInt("http_retry_count", 0);
            }
        } catch (Exception exception) {
        }
        return 0;
    }

    private int getTimeoutFromConfig() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMCoreConfig();
            if (configModel != null) {
                org.json.JSONObject configObj = new org.json.JSONObject(configModel.configContent);
                // http_timeout is in seconds and converted to milliseconds: 20 gives 20000. The
                // default is 10 s, i.e. 10000 ms.
                return configObj.optInt("http_timeout", 10) * 1000;
            }
        } catch (Exception exception) {
        }
        return 10 * 1000;
    }

    private <V> String imSendRequest(CTHTTPRequest<V> request, CTHTTPCallback<V> callback) {
        if (request != null) {
            IMLoginInfo info = IMLoginManager.instance().currentLoginInfo();

            Map<String, Object> wrapHead = getDefaultExtensions(null, info);
            // Each entry becomes an SOAExtension. The values are cast to String, so a non-String
            // value here throws a ClassCastException.
            if (wrapHead != null && wrapHead.keySet().size() > 0) {
                List<CTHTTPRequest.SOAExtension> soaExtensions = new ArrayList<>();
                for (String key : wrapHead.keySet()) {
                    CTHTTPRequest.SOAExtension extension = new CTHTTPRequest.SOAExtension(key, (String) wrapHead.get(key));
                    soaExtensions.add(extension);
                }
                request.setSOAExtensions(soaExtensions);
            }
        }
        // The cookie goes into CookieManager for this URL before sending, so it is already in
        // place when the request goes out.
        setBCookie(request.getUrl());
        // The library's common head is used only in the main app. Outside it, buildHTTPRequest has
        // already put its own "head" into the body.
        request.setUseCommonHead(APPUtil.isMainAPP());

        CTHTTPClient.getInstance().sendRequest(request, callback);
        // This tag identifies the request for later cancellation.
        return request.getRequestTag();
    }

    private void setBCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only business accounts get the bticket cookie. Without a login the token is empty, so
        // the header becomes "bticket=" unless a B cookie string is configured.
        if (!IMSDKConfig.isCtripBizAccount()) return;
        IMLoginInfo loginInfo = IMLoginManager.instance().currentLoginInfo();
        String bticket = loginInfo != null ? loginInfo.getToken() : "";
        Map<String, String> cookies = new HashMap<>();
        cookies.put("bticket", bticket);
        String cookieHeaderString = buildCookieHeader(cookies);
        logger.d("IMHTTPClientManager: cookieHeaders = " + cookieHeaderString);
        CookieManager.getInstance().setCookie(url, cookieHeaderString);
    }

    private boolean isEnableBackgroundRequest() {
        // Background sending stays enabled when there is no config or it fails to parse. It is
        // disabled when bgground_request is 0 or missing from an existing config.
        boolean isEnable = true;
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMCoreConfig();
            if (configModel != null) {
                org.json.JSONObject configObj = new org.json.JSONObject(configModel.configContent);
                int bgGroundRequestEnable = configObj.optInt("bgground_request", 0);
                if (bgGroundRequestEnable == 0) {
                    isEnable = false;
                }
            }
        } catch (Exception exception) {
        }
        return isEnable;
    }

    private void setBadNetworkConfig(CTHTTPRequest request, boolean needRequestUtilForeground) {
        if (request == null) return;
        BadNetworkConfig badConfig = new BadNetworkConfig(true);
        // If background requests are enabled in config, the request is always sent in the
        // background. If not, it is sent in the background only when the caller did not ask to
        // wait for the foreground.
        if (isEnableBackgroundRequest()) {
            badConfig.sendWhenAppIsBackground = true;
        } else {
            badConfig.sendWhenAppIsBackground = !needRequestUtilForeground;
        }
        badConfig.retryCount = getRetryCountFromConfig();
        request.setBadNetworkConfig(badConfig);

        // Only timeouts above 10000 ms are replaced by the configured one. A caller's 15000
        // becomes the configured value, by default 10000, while 8000 is kept.
        if (request.getTimeout() > 2 * 5 * 1000) {
            request.timeout(getTimeoutFromConfig());
        }
    }

    public void cancelHelperRequest(String tag) {
        SOAHTTPHelperV2.getInstance().cancelRequest(tag);
    }

    /**
     * Empty or null tags are ignored. The cancel itself runs on a worker thread from ThreadUtils.
     */
    public void cancelRequest(final String tag) {
        logger.d("IMHTTPClientManager: cancelRequest & tag = " + tag);
        if (!TextUtils.isEmpty(tag)) {
            ThreadUtils.threadWork(new Runnable() {
                @Override
                public void run() {
                    httpClient.cancelRequest(tag);
                }
            });

        }
    }

    /**
     * The same as asyncPostRequest except that needRequestUtilForeground is true, so when
     * background requests are disabled in config the request waits for the app to be in the
     * foreground.
     */
    public String asyncPostRequestUtilForeground(String path, Map<String, Object> arguments, final IMResultCallBack<org.json.JSONObject> resultCallBack, int timeout) {
        return asyncPostRequestWithExtension(true, path, arguments, null, resultCallBack, timeout);
    }

    public String asyncPostRequest(String path, Map<String, Object> arguments, final IMResultCallBack<org.json.JSONObject> resultCallBack, int timeout) {
        return asyncPostRequestWithExtension(false, path, arguments, null, resultCallBack, timeout);
    }

    public String asyncPostRequestWithExtension(boolean needRequestUtilForeground, String path, Map<String, Object> arguments, Map<String, Object> extensions, final IMResultCallBack<org.json.JSONObject> resultCallBack, int timeout) {
        // A null argument map becomes an empty map. buildHTTPRequest then still gets a Map and,
        // outside the main app, still adds the head.
        final Map<String, Object> arguments_ua = arguments != null ? arguments : new HashMap<String, Object>();

        logger.d("IMHTTPClientManager: asyncPostRequest & url path = " + path);

        CTHTTPRequest request = buildHTTPRequest(path, arguments_ua, JSONObject.class);
        // Only this path disables the SOTP proxy and applies the bad-network settings.
        request.disableSOTPProxy(true);
        request.timeout(timeout);//设置超时时间
        // Runs after the caller's timeout is set, so the over-10000 ms check in
        // setBadNetworkConfig sees the caller's value.
        this.setBadNetworkConfig(request, needRequestUtilForeground);

        return asyncPostRequest(path, request, resultCallBack);
    }

    /**
     * Unlike the Map variant, this builds no bad-network config and keeps the caller's timeout as
     * given, unless it is 0 or less.
     */
    public String asyncPostRequest(String path, IMHttpRequest arguments, final IMResultCallBack<org.json.JSONObject> resultCallBack, int timeout) {
        CTHTTPRequest request = null;

        request = buildHTTPRequest(path, arguments, JSONObject.class);

        request.timeout(timeout);//设置超时时间
        return asyncPostRequest(path, request, resultCallBack);
    }

    public <V extends IMHttpResponse> String sendRequest(IMHttpRequest args, Class<V> cls, CTHTTPCallback<V> callback) {
        // args must be non-null, and its noEmptyUrl() is used as the request path. No timeout is
        // set here, so the request keeps whatever buildHTTPRequest gives it.
        String url = args.noEmptyUrl();
        String noParameterUrl = url;
        CTHTTPRequest<V> request = buildHTTPRequest(noParameterUrl, args, cls);
        return imSendRequest(request, callback);
    }

    /**
     * The same as the overload above, plus an explicit timeout in milliseconds.
     */
    public <V extends IMHttpResponse> String sendRequest(IMHttpRequest args, Class<V> cls, CTHTTPCallback<V> callback, long timeoutMilliseconds) {
        String url = args.noEmptyUrl();
        String noParameterUrl = url;
        CTHTTPRequest<V> request = buildHTTPRequest(noParameterUrl, args, cls);
        request.timeout(timeoutMilliseconds);
        return imSendRequest(request, callback);
    }

    private String asyncPostRequest(final String url, CTHTTPRequest request, final IMResultCallBack<org.json.JSONObject> resultCallBack) {
        // A timeout set earlier, by the caller or from the config in setBadNetworkConfig, is kept.
        // Only when none is set does a request through this path run with 15000 ms.
        if (request.getTimeout() <= 0) {
            request.timeout(3 * 5 * 1000L);
        }
        // Callbacks arrive off the main thread, so a resultCallBack that touches UI must switch
        // threads itself.
        request.setCallbackToMainThread(false);
        return imSendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                JSONObject responseBean = response.responseBean;
                logger.d("IMHTTPClientManager: asyncPostRequest success & url path = " + url);
                try {
                    String body = responseBean.toString();
                    org.json.JSONObject bodyJsonObj = new org.json.JSONObject(body);
                    // Success depends on the SOA ack in the body, not on the HTTP status. A failed
                    // ack is reported as ACKERROR with no data.
                    boolean isSuccess = IMLibUtil.isSoaAckSuccess(body);
                    logger.d("IMHTTPClientManager: asyncPostRequest success & response body = " + bodyJsonObj.toString());

                    if (isSuccess) {
                        if (resultCallBack != null) {
                            resultCallBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, bodyJsonObj, null);
                        }
                    } else {
                        if (resultCallBack != null) {
                            resultCallBack.onResult(IMResultCallBack.ErrorCode.ACKERROR, null, null);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (resultCallBack != null) {
                        resultCallBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, exception);
                    }
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                // A null error is replaced with a new Exception with an empty message. A non-null
                // error passes on its own exception, which may itself be null.
                Exception exception = error != null ? error.exception : new Exception("");
                logger.d("IMHTTPClientManager: asyncPostRequest success & url path = " + url);
                logger.d("IMHTTPClientManager: asyncPostRequest fail & response body = " + (exception != null ? exception.getMessage() : ""));
                if (resultCallBack != null) {
                    resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, exception);
                }
            }
        });
    }

    /**
     * Adapts CTHTTPCallback to IMResultCallBack without checking the ack. Every response is
     * reported as SUCCESS, with a null bean when the response is null.
     */
    public <V extends IMHttpResponse> String sendRequest(IMHttpRequest args, Class<V> cls, final IMResultCallBack<V> callback) {
        String url = args.noEmptyUrl();
        String noParameterUrl = url;
        CTHTTPRequest<V> request = buildHTTPRequest(noParameterUrl, args, cls);
        return imSendRequest(request, new CTHTTPCallback<V>() {
            @Override
            public void onResponse(CTHTTPResponse<V> response) {
                if (callback != null) {
                    V responseBean = null;
                    if (response != null) {
                        responseBean = response.responseBean;
                    }
                    callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, responseBean, null);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                if (callback != null) {
                    // Transport failures become FAILED, carrying the error's exception or null.
                    callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, error != null ? error.exception : null);
                }
            }
        });
    }

    //description:处理json格式的head
    public JSONObject getFastJsonHead(Map<String, Object> extensions) {
        // Fields that cannot be read are skipped, because any exception is caught and the partly
        // filled head is still returned. lang is always "01" and ctok is always empty.
        JSONObject head = new JSONObject();
        try {
            IMLoginInfo info = IMLoginManager.instance().currentLoginInfo();
            head.put("syscode", IMSDKConfig.currentSystemCode());
            head.put("lang", "01");
            head.put("auth", info != null ? info.getToken() : "");
            head.put("cid", CTIMHelperHolder.getAppInfoHelper().getClientID());
            head.put("ctok", "");
            head.put("cver", IMSDKConfig.currentHttpVersion());
            head.put("sid", IMSDKConfig.currentSourceID());
            head.put("sauth", CTIMHelperHolder.getUserHelper().getSAuth());
            head.put("appid", IMSDKConfig.getChatAppID());

            // Passing extensions adds the default keys to that map itself. Each entry then becomes
            // a {"name","value"} object in the "extension" array.
            Map<String, Object> wrapHead = getDefaultExtensions(extensions, info);
            if (wrapHead != null && wrapHead.keySet().size() > 0) {
                JSONArray wrapExtensions = new JSONArray();
                for (String key : wrapHead.keySet()) {
                    JSONObject object = new JSONObject();
                    object.put("name", key);
                    object.put("value", wrapHead.get(key));
                    wrapExtensions.add(object);
                }
                head.put("extension", wrapExtensions);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return head;
    }

    /**
     * Sends a plain GET through the shared OkHttpClient, with no head, extensions or cookie
     * handling from this class.
     */
    public void excuteDownload(String url, final IMResultCallBack<Response> callBack) {
        logger.d("excuteDownload", "url:" + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = httpClient.getOkHttpClient().newCall(request);
        call.enqueue(wrapCallback(call, request, callBack));
    }

    private Callback wrapCallback(Call call, final Request request, final IMResultCallBack<Response> resultCallBack) {
        // Returns null if call or request is null. From excuteDownload neither can be null,
        // because newCall and build return objects.
        if (call == null || request == null) {
            return null;
        }
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls are only logged, and resultCallBack is never invoked for them.
                if (call.isCanceled()) {
                    logger.d("Request cancel : " + request.toString());
                    return;
                }

                logger.d("Request error : " + request.toString() + ", exception = " + e.toString());
                if (resultCallBack != null) {
                    resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a late response to a cancelled call, the body is closed to release the
                // connection and nothing is reported.
                if (call != null && call.isCanceled()) {
                    if (response != null && response.body() != null) response.body().close();
                    return;
                }
                if (response == null || response.body() == null) {
                    if (resultCallBack != null) {
                        resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, new IOException("response is null"));
                    }
                    return;
                }

                if (response.isSuccessful()) {
                    logger.d("Response success : " + response.toString());

                    if (resultCallBack != null) {
                        // The live Response is handed over, and its body is closed below once
                        // onResult returns. The callback must therefore read the body
                        // synchronously before returning.
                        resultCallBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, response, null);
                    }
                } else {
                    logger.d("Response error : " + response.toString());

                    if (resultCallBack != null) {
                        resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, new IOException("response is failed"));
                    }
                }
                // Closed on both the success and the non-2xx paths. The null-body path above
                // returns before reaching this line.
                response.body().close();
            }
        };
    }

    /**
     * Exposes the same static client that excuteDownload and cancelRequest use.
     */
    public CtripHTTPClientV2 getHttpClient() {
        logger.d("getHttpClient in ... and httpClient = " + httpClient);
        return httpClient;
    }

    private void initHtpClient() {
    }
}
