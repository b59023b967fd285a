/*
 * Sends app HTTP requests over the SOTP TCP channel. Each request's URL, method, headers, cookies
 * and body go either into one JSON string (CtripAppHttpRequest) or into JSON metadata plus raw
 * bytes (CtripAppHttpRequestV2). They are then handed to Sender, or, in the synchronous variants,
 * fetched directly as a BusinessResponseEntity. On the asynchronous path, sendAppHttpRequestForSOA
 * or sendAppHttpRequestForSOAByPB calls sendAppHttpRequest or sendAppHttpRequestV2, and every
 * result, failure or timeout reaches wrapCallback, which writes cookies back, logs a monitor
 * metric and notifies a NetworkRequestCallbackListener. Pending asynchronous requests live in the
 * shared static tokenList, and whichever path removes a token first decides that request's
 * outcome. needHttpToTcp and checkSizeHTTPtoSOTP decide whether a URL may take this route, and
 * sendCTHTTPRequestBySOTP adapts the whole flow to CTHTTPClient's InnerHttpCallback.
 */
package ctrip.android.basebusiness.sotp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.InnerHttpCallback;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.comm.TaskFailEnum;
import ctrip.business.comm.i;
import ctrip.business.comm.n;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * HTTP over TCP相关功能
 */
public class CtripAppHttpSotpManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built object.
     */
    private static volatile CtripAppHttpSotpManager instance = null;
    /**
     * Tokens of asynchronous requests that have not yet reported. A token is added before sending.
     * Whichever of sender success, sender failure, the timeout task or cancelRequest removes it
     * first is the only path that may report. Every read and write synchronizes on this list.
     */
    private static List<String> tokenList = new ArrayList<>();

    /**
     * 128 * 1024 = 131072 bytes. checkSizeHTTPtoSOTP accepts a body of exactly 131072 bytes and
     * rejects one of 131073.
     */
    public static final long TCP_HTTP_MAX_BODY_SIZE = 128 * 1024; // 超过128k的报文不支持http tcp

    private static final String TAG = "CtripAppHttpSotpManager";
    private static final String HEAD_CONTENT_TYPE = "Content-Type";
    private static final String HEAD_CONTENT_TYPE_UTF8 = "application/json;charset=utf-8";
    private static final String HEAD_ACCEPT = "Accept";
    private static final String HEAD_ACCEPT_JSON = "application/json";
    private static final String HEAD_USER_ANGENT = "User-Agent";
    public static final int APP_UNKNOW_EXCEPTION = 1; // 未知App异常
    public static final int TCP_HTTP_BLACK_LIST_EXCEPTION = -20000; // tcp http 黑名单
    public static final int APP_PARSE_RESPONSE_EXCEPTION = 603; // 解析App拿到网关返回的报文异常
    public static final int APP_PARSE_REQUEST_EXCEPTION = 604; // 解析App返回网关的请求报文异常

    public static final int GATEWAY_PARSE_EXCEPTION = 601; // 网关解析报文异常
    public static final int GATEWAY_REQUEST_EXCEPTION = 602; // 网关发送http请求异常

    /**
     * "Status" (capital S) is read from the gateway's response header JSON. RESPONSE_RESULT_STATUS
     * ("status") is the key written into the JSON handed to listeners.
     */
    public static final String RESPONSE_STATUS = "Status";
    public static final String RESPONSE_SEQUENCEID = "sequenceId";
    public static final String RESPONSE_RESULT_STATUS = "status";
    /**
     * LOG_FAIL_TYPE and LOG_ERROR_CODE are the same key, "error_code". Whichever value is put last
     * into a log map is the one logged.
     */
    private static final String LOG_FAIL_TYPE = "error_code";
    private static final String LOG_LOG_FROM = "log_from";
    private static final String LOG_ERROR_CODE = "error_code";
    private static final String LOG_ERROR_CODE_EX = "-30001";
    private static final String LOG_ERROR_DES = "errorDescription";
    private static final String RESPONSE_RESPONSE_HEADER = "response_header";

    private static final String REQUEST_HEADERS = "headers";
    private static final String REQUEST_COOKIES = "cookies";
    private static final String REQUEST_URL = "url";
    private static final String REQUEST_METHOD = "method";
    private static final String REQUEST_BODY = "body";

    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    private static final String LOG_O_SOTP_SEND_HTTP_FAIL = "o_sotp_send_http_request_fail";
    /**
     * Compared as a string. Only the exact text "200" counts as success, so "201" or "0200" take
     * the failure branch in wrapCallback.
     */
    private static final String RESPONSE_CODE_SUCCESS = "200";
    public static final String RESPONSE_HTTP_STATUS = "http_status";
    private static final String RESPONSE_CLOGGING_TRACE_ID = "CLOGGING_TRACE_ID";
    private static final String RESPONSE_ROOTMSGID = "RootMessageId";

    /**
     * The unsynchronized first check skips the class lock once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static CtripAppHttpSotpManager getInstance() {
        if (instance == null) {
            synchronized (CtripAppHttpSotpManager.class) {
                if (instance == null) {
                    instance = new CtripAppHttpSotpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Receives one outcome per asynchronous request. Error 0 comes with the entity on success. On
     * failure the entity's own error code is passed. When the timeout task fires first, the entity
     * is null and error is 90003.
     */
    public interface CallBack {
        public void onAppHttpRequestResult(BusinessResponseEntity responseEntity, int error);
    }

    /**
     * 发送app外http请求
     *
     * @param appHTTPRequest app对外http请求参数
     * @param timeout        超时时间
     * @return sotpRequestToken
     */
    public static SenderResultModel sendAppHttpRequest(final CtripAppHttpRequest appHTTPRequest, HashMap<String, String> extLogInfo, final CallBack callback, long timeout) {
        // The token inside this model identifies the request to Sender, tokenList and
        // cancelRequest. The name carries the current time in milliseconds.
        final SenderResultModel resultModel = Sender.createSenderResult("CtripAppHttpRequest:" + System.currentTimeMillis());

        // 支持超时等待，超时时间不在5s~120s之间时使用30s
        synchronized (tokenList) {
            tokenList.add(resultModel.getToken());
            if (timeout < 5000L || timeout > 120000L) {
                timeout = 30000L;
            }
        }

        // Watchdog run once after timeout ms on a background thread. If the token is still
        // pending, it cancels the request and reports 90003 with a null entity. The check and the
        // report both happen under the tokenList lock, so a sender callback waiting to remove the
        // token will find it gone and stay silent.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                synchronized (tokenList) {
                    if (tokenList.contains(resultModel.getToken())) {
                        cancelRequest(resultModel.getToken());
                        if (callback != null) {
                            callback.onAppHttpRequestResult(null, 90003);
                        }
                    }
                }
            }
        }, timeout);

        // Both methods first try to remove the token. A false result means the timeout task or
        // cancelRequest already handled this request, so the reply is discarded without calling
        // back.
        SenderCallBack senderCallBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                synchronized (tokenList) {
                    if (!tokenList.remove(resultModel.getToken())) {
                        return true;
                    }
                }
                // index selects this request's entity in the task's response array.
                BusinessResponseEntity[] responses = senderTask.getResponseEntityArr();
                final BusinessResponseEntity response = responses[index];
                if (callback != null) {
                    callback.onAppHttpRequestResult(response, 0);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                synchronized (tokenList) {
                    if (!tokenList.remove(resultModel.getToken())) {
                        return true;
                    }
                }
                BusinessResponseEntity[] responses = senderTask.getResponseEntityArr();
                final BusinessResponseEntity response = responses[index];
                if (callback != null) {
                    // The error code comes from the entity itself, so the caller sees the
                    // transport's own code rather than a fixed value.
                    callback.onAppHttpRequestResult(response, response.getErrorCode());
                }
                return false;
            }

        };

        // The entity marks a short connection and JSON (non protocol-buffer) encoding, and carries
        // the caller's log fields into Sender.senderService.
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(appHTTPRequest);
        businessRequestEntity.setShortConn(true);
        businessRequestEntity.setProtocolBuffer(false);
        businessRequestEntity.setLogExtInfo(extLogInfo);
        businessRequestEntity.setSupportExtention(true);

        Sender.senderService(resultModel, senderCallBack, businessRequestEntity);

        // Returned before any reply arrives. Its token is what cancelRequest expects.
        return resultModel;
    }

    /**
     * 发送app外http请求
     *
     * @param appHTTPRequest app对外http请求参数
     * @param timeout        超时时间
     * @return sotpRequestToken
     */
    public static SenderResultModel sendAppHttpRequestV2(final CtripAppHttpRequestV2 appHTTPRequest, HashMap<String, String> extLogInfo, final CallBack callback, long timeout) {
        // Uses the same pending-token, timeout clamp and single-report protocol as
        // sendAppHttpRequest. The differences are the V2 request bean, protocol-buffer encoding
        // and a fixed token name without a timestamp.
        final SenderResultModel resultModel = Sender.createSenderResult("CtripAppHttpRequestV2");
        // 支持超时等待，超时时间不在5s~120s之间时使用30s
        synchronized (tokenList) {
            tokenList.add(resultModel.getToken());
            if (timeout < 5000L || timeout > 120000L) {
                timeout = 30000L;
            }
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                synchronized (tokenList) {
                    if (tokenList.contains(resultModel.getToken())) {
                        cancelRequest(resultModel.getToken());
                        if (callback != null) {
                            callback.onAppHttpRequestResult(null, 90003);
                        }
                    }
                }

            }
        }, timeout);
        SenderCallBack senderCallBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                synchronized (tokenList) {
                    if (!tokenList.remove(resultModel.getToken())) {
                        return true;
                    }
                }
                final BusinessResponseEntity response = senderTask.getResponseEntityArr()[index];
                if (callback != null) {
                    callback.onAppHttpRequestResult(response, 0);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                synchronized (tokenList) {
                    if (!tokenList.remove(resultModel.getToken())) {
                        return true;
                    }
                }
                final BusinessResponseEntity response = senderTask.getResponseEntityArr()[index];
                if (callback != null) {
                    callback.onAppHttpRequestResult(response, response.getErrorCode());
                }
                return false;
            }

        };
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(appHTTPRequest);
        businessRequestEntity.setShortConn(true);
        // Protocol-buffer encoding is what lets CtripAppHttpRequestV2 carry its raw byte body.
        businessRequestEntity.setProtocolBuffer(true);
        businessRequestEntity.setLogExtInfo(extLogInfo);
        businessRequestEntity.setSupportExtention(true);
        Sender.senderService(resultModel, senderCallBack, businessRequestEntity);
        return resultModel;
    }

    /**
     * 取消请求
     */
    public static void cancelRequest(String cancelToken) {
        // Marks the token's thread state as cancel, then removes the token so that any sender
        // callback arriving later returns without notifying. The timeout task calls this while
        // already holding the tokenList lock; Java monitors are reentrant, so the nested
        // synchronized block does not deadlock.
        ThreadStateManager.setThreadState(cancelToken, ThreadStateEnum.cancel);
        synchronized (tokenList) {
            tokenList.remove(cancelToken);
        }
    }

    /**
     * http tcp不支持大于128k的报文，大的就走http通道。
     *
     * @param url
     * @param dataBytes
     * @return true(sotp支持大报文，使用sotp) false（sotp不支持大报文，走http通道）
     */
    public static boolean checkSizeHTTPtoSOTP(String url, byte[] dataBytes) {
        // A null body counts as size 0 and passes. The url argument is not consulted; only the
        // byte count decides.
        long bodySize = dataBytes == null ? 0L : dataBytes.length;
        if (bodySize > CtripAppHttpSotpManager.TCP_HTTP_MAX_BODY_SIZE) {
            LogUtil.d("needInterceptSOARequest", "bodySize > CtripAppHttpSotpManager.TCP_HTTP_MAX_BODY_SIZE");
            return false;
        }
        return true;
    }

    /**
     * 发送一个app外http请求（json）
     *
     * @param url
     * @param method
     * @param headers
     * @param body
     * @param timeout 请求超时时间
     * @param listener
     * @return 此请求的token
     */
    public static String sendAppHttpRequestForSOA(String url, String method, JSONObject headers, String body, String sequenceId, long timeout, String logFrom, final NetworkRequestCallbackListener listener) {
        // Start time captured here so that wrapCallback can report the full round trip, queueing
        // and timeout included.
        final long requestStartTime = System.currentTimeMillis();//记录SOTP请求开始时间
        CtripAppHttpRequest ctripAppHttpRequest = new CtripAppHttpRequest();
        //将对象组装为json
        String content = body == null ? "" : body;

        // The detail holds the trimmed url and the default headers, which are added to the
        // caller's own JSONObject. It also holds the serviceCode and operation log fields parsed
        // from the url.
        final AppHTTPReqestDetail appHTTPReqestDetail = createAppHTTPReqestDetail(url, method, headers, sequenceId, logFrom);

        // Gateway envelope. headers is nested as a JSON string, cookies come from the WebView
        // CookieManager for the trimmed url, the method is uppercased and body is the text, or ""
        // when null.
        JSONObject sotpRequestJSON = new JSONObject();
        sotpRequestJSON.put(REQUEST_HEADERS, appHTTPReqestDetail.headerJson.toString());
        sotpRequestJSON.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(appHTTPReqestDetail.url));
        sotpRequestJSON.put(REQUEST_URL, appHTTPReqestDetail.url);
        sotpRequestJSON.put(REQUEST_METHOD, method.toUpperCase());
        sotpRequestJSON.put(REQUEST_BODY, content);
        ctripAppHttpRequest.body = sotpRequestJSON.toString();

        LogUtil.d(TAG, "请求报文：" + ctripAppHttpRequest.body);
        // Raw bytes are extracted only when the bean is a CtripAppHttpResponseV2. For any other
        // bean responseBody stays null, and listeners get the data only through
        // responseJSONObject.
        CallBack callBack = new CallBack() {

            @Override
            public void onAppHttpRequestResult(BusinessResponseEntity responseEntity, int error) {
                byte[] responseBody = null;
                if (responseEntity != null && responseEntity.getResponseBean() != null && responseEntity.getResponseBean() instanceof CtripAppHttpResponseV2) {
                    CtripAppHttpResponseV2 v2Response = (CtripAppHttpResponseV2) responseEntity.getResponseBean();
                    responseBody = v2Response.bodyData != null ? v2Response.bodyData.toByteArray() : null;
                }
                wrapCallback(appHTTPReqestDetail, responseEntity, error, requestStartTime, responseBody, listener);
            }
        };

        // The timeout passes through unchanged here; sendAppHttpRequest applies the 5–120 s clamp.
        SenderResultModel senderResultModel = sendAppHttpRequest(ctripAppHttpRequest, appHTTPReqestDetail.extLogInfo, callBack, timeout);
        String requestToken = senderResultModel.getToken();
        return requestToken;

    }

    /**
     * Turns one raw outcome into exactly one listener call plus one monitor metric. A nonzero
     * error reports failure with that code. Error 0 parses the gateway reply and reports success
     * only for HTTP status "200". The listener's error is "" on success, the status text such as
     * "431" for other statuses, or "-30001" when the reply cannot be parsed.
     */
    static void wrapCallback(final AppHTTPReqestDetail appHTTPReqestDetail, BusinessResponseEntity responseEntity, int error, final long requestStartTime, byte[] responseBody, final NetworkRequestCallbackListener listener) {
        //添加sotp请求结果的详细日志
        double costTime = (System.currentTimeMillis() - requestStartTime) / 1000.0;//费时计算单位为秒

        // A fresh map, so the url, log_from and error fields added below never change the
        // per-request detail.extLogInfo.
        HashMap<String, String> extLogInfo = new HashMap<>();
        extLogInfo.putAll(appHTTPReqestDetail.extLogInfo);
        extLogInfo.put(REQUEST_URL, appHTTPReqestDetail.url);
        extLogInfo.put(LOG_LOG_FROM, appHTTPReqestDetail.fromCode);

        JSONObject responseBodyJSON = new JSONObject();
        // Transport-level failure, including the watchdog's 90003 call with a null entity.
        if (error != 0) {
            responseBodyJSON.put(RESPONSE_SEQUENCEID, appHTTPReqestDetail.sequenceId);
            String errorCode = String.valueOf(error);
            extLogInfo.put(LOG_FAIL_TYPE, errorCode);
            // This second put under the same key replaces the numeric code. The log therefore
            // carries n.b of the entity's fail type, or "NONE" when there is no entity.
            extLogInfo.put(LOG_FAIL_TYPE, responseEntity == null ? "NONE" : n.b(responseEntity.getFailType()));
            logSOTPResult(false, costTime, extLogInfo);
            // Fail type: the entity's own fail type when there is one, GET_CONNECTION_FAIL for a
            // null entity with 90003 (the timeout case), otherwise NO_FAIL.
            TaskFailEnum failEnum = TaskFailEnum.NO_FAIL;
            if (responseEntity != null) {
                failEnum = responseEntity.getFailType();
            } else if (error == 90003) {
                failEnum = TaskFailEnum.GET_CONNECTION_FAIL;
            }
            // The failure JSON holds only sequenceId and no "status" key. sendCTHTTPRequestBySOTP
            // relies on that absence to choose onError.
            listener.onCallBack(false, errorCode, failEnum, responseBodyJSON, responseBody);
            LogUtil.d(TAG, "请求失败:" + responseBodyJSON.toString() + "," + errorCode);
        } else {
            // 请求成功，同步返回数据中的cookie
            try {
                // Any exception thrown from here to the end of the try block, whether from the
                // cast or from malformed JSON, lands in the -30001 branch below.
                CtripAppHttpResponse ctripAppHttpResponse = (CtripAppHttpResponse) responseEntity.getResponseBean();

                // The gateway reply is JSON text with the keys headers (itself JSON text),
                // cookies, url and body. If headers is missing, it becomes "", and parsing "" as a
                // JSONObject throws, which leads to -30001.
                org.json.JSONObject responseJSON = new org.json.JSONObject(ctripAppHttpResponse.body);
                String responseHeader = responseJSON.optString(REQUEST_HEADERS, "");
                org.json.JSONObject headerJSON = new org.json.JSONObject(responseHeader);
                // Defaults to "1" when the header lacks Status. Since "1" is not "200", such a
                // reply is reported as a failure with error "1".
                String status = headerJSON.optString(RESPONSE_STATUS, "1");
                String setCookie = responseJSON.optString(REQUEST_COOKIES, "");
                responseJSON.optString(REQUEST_URL, "");
                String responseData = responseJSON.optString(REQUEST_BODY, "");
                // Cookies returned by the gateway are stored under the request url. A later
                // request to that url through this class sends them in its cookies field.
                CookieManager.getInstance().setCookie(appHTTPReqestDetail.url, setCookie);
                extLogInfo.put(RESPONSE_HTTP_STATUS, status);

                // Trace and root message ids join the log tags only when non-empty, so absent ids
                // add no blank keys.
                String traceId = headerJSON.optString(RESPONSE_CLOGGING_TRACE_ID, "");
                String rootMessageId = headerJSON.optString(RESPONSE_ROOTMSGID, "");
                if (!TextUtils.isEmpty(traceId)) {
                    extLogInfo.put(RESPONSE_CLOGGING_TRACE_ID, traceId);
                }
                if (!TextUtils.isEmpty(rootMessageId)) {
                    extLogInfo.put(RESPONSE_ROOTMSGID, rootMessageId);
                }
                extLogInfo.put(RESPONSE_HTTP_STATUS, status);
                // 解析返回数据
                if (status.equals(RESPONSE_CODE_SUCCESS)) {
                    // Success JSON holds sequenceId, status "200", response_header (the raw header
                    // JSON text) and body (the response text). The listener gets isSuccess true
                    // and an empty error.
                    responseBodyJSON.put(RESPONSE_SEQUENCEID, appHTTPReqestDetail.sequenceId);
                    responseBodyJSON.put(RESPONSE_RESULT_STATUS, status);
                    responseBodyJSON.put(RESPONSE_RESPONSE_HEADER, responseHeader);
                    responseBodyJSON.put(REQUEST_BODY, responseData);
                    logSOTPResult(true, costTime, extLogInfo);
                    listener.onCallBack(true, "", responseEntity.getFailType(), responseBodyJSON, responseBody);
                    LogUtil.d(TAG, "请求成功-返回报文" + responseBodyJSON.toString());
                } else {
                    // Non-200 reply: the status text, such as "431", becomes the listener's error,
                    // and the JSON carries only sequenceId.
                    responseBodyJSON.put(RESPONSE_SEQUENCEID, appHTTPReqestDetail.sequenceId);
                    logSOTPResult(false, costTime, extLogInfo);
                    listener.onCallBack(false, status, responseEntity.getFailType(), responseBodyJSON, responseBody);
                    LogUtil.d(TAG, "请求失败:" + responseBodyJSON.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reply could not be read. The listener gets "-30001", and the exception message
                // is logged as errorDescription.
                responseBodyJSON.put(RESPONSE_SEQUENCEID, appHTTPReqestDetail.sequenceId);
                // 服务端返回数据异常
                extLogInfo.put(LOG_ERROR_CODE, LOG_ERROR_CODE_EX);
                extLogInfo.put(LOG_ERROR_DES, "parse response error:" + e.getMessage());
                logSOTPResult(false, costTime, extLogInfo);
                listener.onCallBack(false, "-30001", responseEntity.getFailType(), responseBodyJSON, responseBody);
                LogUtil.d(TAG, "请求失败:" + responseBodyJSON.toString() + ",-30001");
            }
        }
    }

    /**
     * 发送一个app外http请求（protobuf）
     *
     * @param body
     * @param timeout 请求超时时间
     * @param listener
     * @return 此请求的token
     */
    public static String sendAppHttpRequestForSOAByPB(String url, String method, JSONObject headers, byte[] body, String sequenceId, long timeout, String logFrom, final NetworkRequestCallbackListener listener) {
        // Byte-body counterpart of sendAppHttpRequestForSOA. It sends JSON metadata plus raw body
        // bytes through sendAppHttpRequestV2 and finishes in the same wrapCallback.
        final long requestStartTime = System.currentTimeMillis();//记录SOTP请求开始时间
        CtripAppHttpRequestV2 ctripAppHttpRequest = new CtripAppHttpRequestV2();

        final AppHTTPReqestDetail appHTTPReqestDetail = createAppHTTPReqestDetail(url, method, headers, sequenceId, logFrom);

        JSONObject metaDataJSON = new JSONObject();
        // url is replaced by the trimmed value, so the cookie lookup and the url field match what
        // the detail stores.
        url = appHTTPReqestDetail.url;
        metaDataJSON.put(REQUEST_METHOD, method.toUpperCase());
        metaDataJSON.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(url));
        metaDataJSON.put(REQUEST_URL, url);
        metaDataJSON.put(REQUEST_HEADERS, appHTTPReqestDetail.headerJson.toString());

        // A null body is sent as one zero byte rather than an empty array.
        byte[] bodyBytes = body == null ? new byte[1] : body;

        ctripAppHttpRequest.metaData = metaDataJSON.toJSONString();
        ctripAppHttpRequest.bodyData = ByteString.of(bodyBytes);

        LogUtil.d(TAG, "请求报文metaData：" + ctripAppHttpRequest.metaData + ";-----bodyData length:" + (ctripAppHttpRequest.bodyData == null ? 0 : ctripAppHttpRequest.bodyData.size()));
        CallBack callBack = new CallBack() {

            @Override
            public void onAppHttpRequestResult(BusinessResponseEntity responseEntity, int error) {
                byte[] responseBody = null;
                if (responseEntity != null && responseEntity.getResponseBean() != null && responseEntity.getResponseBean() instanceof CtripAppHttpResponseV2) {
                    CtripAppHttpResponseV2 v2Response = (CtripAppHttpResponseV2) responseEntity.getResponseBean();
                    responseBody = v2Response.bodyData != null ? v2Response.bodyData.toByteArray() : null;
                }

                wrapCallback(appHTTPReqestDetail, responseEntity, error, requestStartTime, responseBody, listener);
            }
        };

        // The timeout is clamped inside sendAppHttpRequestV2. The returned token can be passed to
        // cancelRequest.
        SenderResultModel senderResultModel = sendAppHttpRequestV2(ctripAppHttpRequest, appHTTPReqestDetail.extLogInfo, callBack, timeout);
        String requestToken = senderResultModel.getToken();
        return requestToken;

    }

    /**
     * A null url becomes "" and null headers become a new object. User-Agent, Accept and
     * Content-Type are added only when their key is absent, and because headerJson is the caller's
     * object, the caller sees these additions. The stored method is GET for any casing of "get"
     * and POST for anything else, so "put" becomes POST.
     */
    static AppHTTPReqestDetail createAppHTTPReqestDetail(String url, String method, JSONObject headers, String sequenceId, String logFrom) {
        AppHTTPReqestDetail ctripAppHTTP = new AppHTTPReqestDetail();
        if (url == null) {
            url = "";
        }
        if (headers == null) {
            headers = new JSONObject();
        }
        ctripAppHTTP.headerJson = headers;
        ctripAppHTTP.method = StringUtil.equalsIgnoreCase(method, METHOD_GET) ? METHOD_GET : METHOD_POST;
        if (!headers.containsKey(HEAD_USER_ANGENT)) {
            headers.put(HEAD_USER_ANGENT, AppInfoConfig.getAppUserAgent());
        }
        if (!headers.containsKey(HEAD_ACCEPT)) {
            headers.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
        }
        if (!headers.containsKey(HEAD_CONTENT_TYPE)) {
            headers.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
        }
        // Trimmed before storing and before parseSOACode, so surrounding spaces neither reach the
        // gateway nor change the parsed path.
        url = url.trim();
        ctripAppHTTP.url = url;
        Pair<String, String> soaCodePair = parseSOACode(url);
        HashMap<String, String> extLogInfo = new HashMap<>();
        // serviceCode and operation are always present in the log map, as empty strings when the
        // url is not a recognised SOA path.
        if (soaCodePair != null) {
            extLogInfo.put("serviceCode", soaCodePair.first);
            extLogInfo.put("operation", soaCodePair.second);
        } else {
            extLogInfo.put("serviceCode", "");
            extLogInfo.put("operation", "");
        }
        ctripAppHTTP.extLogInfo = extLogInfo;
        ctripAppHTTP.fromCode = logFrom;
        ctripAppHTTP.sequenceId = sequenceId;
        return ctripAppHTTP;
    }

    /**
     * Reports value (seconds in every call here) as o_http_success or o_http_fail, tagged
     * useSotp=1. The passed map is modified in place.
     */
    private static void logSOTPResult(boolean success, Number value, Map<String, String> customTags) {
        if (customTags == null) {
            customTags = new HashMap<>();
        }
        customTags.put("useSotp", "1");
        if (success) {
            LogUtil.logMonitor("o_http_success", value, customTags);
        } else {
            LogUtil.logMonitor("o_http_fail", value, customTags);
        }
    }

    /**
     * 是否可以转发soa request url 为 soa tcp报文
     *
     * @param url :soa http 原始url
     * @return true : 使用soa over tcp 转发，否则直接发送http info api 原始url 为tcp url
     */
    public static boolean needHttpToTcp(String url) {

        // True only when the url is non-empty, the global switch is on, no blacklist entry matches
        // and the whitelist accepts the url (an empty whitelist accepts every url). Any exception
        // is logged and yields false.
        boolean can = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri.parse(url);
                if (isHttpToTcpEnabled() && !isUrlInSOTPBlackList(url) && isUrlInSOTPWhiteList(url)) {
                    can = true;
                }
            } catch (Exception e) {
                LogUtil.e("error when parse http tp tcp url", e);
            }
        }
        return can;
    }

    /**
     * http tcp 总开关
     *
     * @return
     */
    public static boolean isHttpToTcpEnabled() {
        // A local preference "disable_sotp_over_http" equal to exactly "true" turns the route off
        // whatever the server says. Otherwise the SOTP business config decides, and with no
        // business configured the route is off.
        String testSwitch = SharedPreferenceUtil.getString("disable_sotp_over_http", "");
        if (!StringUtil.isEmpty(testSwitch) && StringUtil.equals("true", testSwitch)) {
            return false;
        }
        return SOTPConfig.instance().getSOTPBusiness() != null ? SOTPConfig.instance().getSOTPBusiness().isHttpToTcpEnabled() : false;
    }

    /**
     * 从服务器合并的黑名单。未配置业务时返回 null
     *
     * @return
     */
    public static List<String> getHttpToTcpBlackList() {
        // Re-read from the SOTP business on every call, so server updates take effect without
        // caching.
        return SOTPConfig.instance().getSOTPBusiness() != null ? SOTPConfig.instance().getSOTPBusiness().getHttpToTcpBlackList() : null;
    }

    /**
     * 从httpToTCP url 黑名单中过滤指定url。
     *
     * @param url
     * @return 如果在黑名单中返回true
     */
    public static boolean isUrlInSOTPBlackList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Case-insensitive substring match, skipping empty entries. For example, the entry
        // "/Json/Search" matches "/restapi/soa2/1/json/search?x=1".
        if (getHttpToTcpBlackList() != null) {
            for (String urlItem : getHttpToTcpBlackList()) {
                if (!TextUtils.isEmpty(urlItem) && url.toLowerCase().contains(urlItem.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 过滤不在httpToTcp白名单的url
     *
     * @param url
     * @return 如果在白名单中返回true
     */
    public static boolean isUrlInSOTPWhiteList(String url) {
        // Matching: the url's host must equal the entry's host (ignoring case), and the url's path
        // must start with the entry's path (case-sensitive).
        List<String> whitelist = SOTPConfig.instance().getSOTPBusiness() != null ? SOTPConfig.instance().getSOTPBusiness().getHttpToTcpWhiteList() : null;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A null or empty whitelist allows every non-empty url.
        if (whitelist == null || whitelist.isEmpty()) {
            return true;
        }

        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String urlHost = uri.getHost();
            for (String urlItemData : whitelist) {
                String urlItem = "http://" + urlItemData;
                Uri config = Uri.parse(urlItem);

                String configPath = config.getPath();
                String configHost = config.getHost();

                // Any exception while parsing or comparing, such as a url whose path is null, ends
                // the scan and returns false.
                if (path.startsWith(configPath) && StringUtil.equalsIgnoreCase(urlHost, configHost)) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取封装后的CtripAppHttpResponse
     *
     * @param requestEntity
     * @return
     */
    public static BusinessResponseEntity getAppHttpResponseEntity(BusinessRequestEntity requestEntity) {
        // When the returned entity carries no CtripAppHttpResponse bean, its response state is set
        // to "1" to mark failure. Its error code and error info keep their existing values.
        BusinessResponseEntity responseEntity = i.a(requestEntity, CtripAppHttpResponse.class);
        CtripAppHttpResponse response = (CtripAppHttpResponse) responseEntity.getResponseBean();
        if (response == null) {
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(responseEntity.getErrorCode());
            responseEntity.setErrorInfo(responseEntity.getErrorInfo());
        }
        return responseEntity;
    }

    /**
     * 获取封装后的CtripAppHttpResponseV2
     *
     * @param requestEntity
     * @return
     */
    public static BusinessResponseEntity getAppHttpResponseV2Entity(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = i.a(requestEntity, CtripAppHttpResponseV2.class);
        CtripAppHttpResponseV2 response = (CtripAppHttpResponseV2) responseEntity.getResponseBean();
        // Same marking as getAppHttpResponseEntity, for the protocol-buffer response type.
        if (response == null) {
            //没有响应报文时标记为失败
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(responseEntity.getErrorCode());
            responseEntity.setErrorInfo(responseEntity.getErrorInfo());
        }
        return responseEntity;
    }

    /**
     * Carries the normalized request from createAppHTTPReqestDetail to wrapCallback. sequenceId is
     * copied into every listener JSON so callers can match replies to requests, and fromCode is
     * logged as log_from.
     */
    public static class AppHTTPReqestDetail {
        String url;
        String method;
        JSONObject headerJson;
        HashMap<String, String> extLogInfo;
        String fromCode;
        String sequenceId;
    }

    /**
     * errorCode is "0" on success, and response is the gateway's answer: a CtripAppHttpResponseV2
     * from sendAppHttpRequestForSOAV2Sync, a CtripAppHttpResponse from sendAppHttpRequestForSOASync.
     * On failure, response is null and failEnum comes from the entity.
     */
    public static class HTTPToTcpResult {
        public String errorCode;
        public TaskFailEnum failEnum;
        /**
         * Both synchronous senders set this to an empty string.
         */
        public String requestTag;
        public CtripBusinessBean response;
    }

    /**
     * http 请求通过tcp，同步调用
     *
     * @param url
     * @param method
     * @param headers
     * @param body
     * @param timeout 超时时间
     * @param logFrom 兼容参数
     * @return HTTPToTcpResult
     */
    public static HTTPToTcpResult sendAppHttpRequestForSOAV2Sync(String url, String method, JSONObject headers, byte[] body, long timeout, String logFrom) {
        // Blocks the calling thread until the entity returns. It repeats
        // createAppHTTPReqestDetail's normalization inline instead of calling it. The token's
        // thread state is removed in finally, even when an exception propagates; there is no
        // catch, so exceptions reach the caller.
        final long requestStartTime = System.currentTimeMillis();//记录SOTP请求开始时间
        BusinessRequestEntity businessRequestEntity = null;
        HTTPToTcpResult httpToTcpResult = null;
        try {
            CtripAppHttpRequestV2 ctripAppHttpRequest = new CtripAppHttpRequestV2();

            if (url == null) {
                url = "";
            }
            if (headers == null) {
                headers = new JSONObject();
            }
            // The normalized method is what goes into the metadata: any casing of "get" becomes
            // GET, and anything else becomes POST.
            String realMethod = StringUtil.equalsIgnoreCase(method, METHOD_GET) ? METHOD_GET : METHOD_POST;
            if (!headers.containsKey(HEAD_USER_ANGENT)) {
                headers.put(HEAD_USER_ANGENT, AppInfoConfig.getAppUserAgent());
            }
            if (!headers.containsKey(HEAD_ACCEPT)) {
                headers.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
            }
            if (!headers.containsKey(HEAD_CONTENT_TYPE)) {
                headers.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
            }
            JSONObject metaDataJSON = new JSONObject();
            url = url.trim();
            metaDataJSON.put(REQUEST_METHOD, realMethod.toUpperCase());
            metaDataJSON.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(url));
            metaDataJSON.put(REQUEST_URL, url);
            metaDataJSON.put(REQUEST_HEADERS, headers.toString());

            // As in the asynchronous byte path, a null body is sent as one zero byte.
            byte[] bodyBytes = body == null ? new byte[1] : body;

            ctripAppHttpRequest.metaData = metaDataJSON.toJSONString();
            ctripAppHttpRequest.bodyData = ByteString.of(bodyBytes);

            LogUtil.d(TAG, "请求报文metaData：" + ctripAppHttpRequest.metaData + ";-----bodyData length:" + (ctripAppHttpRequest.bodyData == null ? 0 : ctripAppHttpRequest.bodyData.size()));

            Pair<String, String> soaCodePair = parseSOACode(url);
            HashMap<String, String> extLogInfo = new HashMap<>();
            if (soaCodePair != null) {
                extLogInfo.put("serviceCode", soaCodePair.first);
                extLogInfo.put("operation", soaCodePair.second);
            } else {
                extLogInfo.put("serviceCode", "");
                extLogInfo.put("operation", "");
            }

            businessRequestEntity = BusinessRequestEntity.getInstance();
            businessRequestEntity.setRequestBean(ctripAppHttpRequest);
            businessRequestEntity.setShortConn(true);
            businessRequestEntity.setProtocolBuffer(true);
            businessRequestEntity.setLogExtInfo(extLogInfo);
            // Passed through with an int cast and no 5–120 s clamp. A 3000 ms timeout stays 3000
            // here, whereas the asynchronous path would use 30000.
            businessRequestEntity.setTimeoutInterval((int) timeout);
            businessRequestEntity.setSupportExtention(true);
            // nanoTime keeps each call's token distinct, because ThreadStateManager keys its state
            // by this token.
            businessRequestEntity.setToken("CtripAppHttpRequestV2_" + System.nanoTime());

            // Marked active before the blocking fetch; the finally block removes it.
            ThreadStateManager.setThreadState(businessRequestEntity.getToken(), ThreadStateEnum.activite);

            final BusinessResponseEntity responseEntity = getAppHttpResponseV2Entity(businessRequestEntity);
            // 0 means success; any other value takes the failure branch.
            int error = responseEntity.getErrorCode();
            //添加sotp请求结果的详细日志
            double costTime = (System.currentTimeMillis() - requestStartTime) / 1000.0;//费时计算单位为秒

            // Separate log map: url and log_from first, then serviceCode and operation from
            // parseSOACode.
            HashMap<String, String> extLogInfo1 = new HashMap<>();
            extLogInfo1.put(REQUEST_URL, url);
            extLogInfo1.put(LOG_LOG_FROM, logFrom);
            extLogInfo1.putAll(extLogInfo);
            if (error != 0) {
                String errorCode = String.valueOf(error);
                extLogInfo1.put(LOG_FAIL_TYPE, responseEntity == null ? "1" : n.b(responseEntity.getFailType()));
                logSOTPResult(false, costTime, extLogInfo1);
                // Same fail-type choice as in wrapCallback. The entity's own type is used whenever
                // an entity exists.
                TaskFailEnum failEnum = TaskFailEnum.NO_FAIL;
                if (responseEntity != null) {
                    failEnum = responseEntity.getFailType();
                } else if (error == 90003) {
                    failEnum = TaskFailEnum.GET_CONNECTION_FAIL;
                }
                httpToTcpResult = new HTTPToTcpResult();
                httpToTcpResult.errorCode = errorCode;
                httpToTcpResult.failEnum = failEnum;
                httpToTcpResult.requestTag = "";
                httpToTcpResult.response = null;
                LogUtil.d(TAG, "请求失败:" + errorCode);


            } else {
                // 请求成功，返回数据
                CtripAppHttpResponseV2 ctripAppHttpResponse = (CtripAppHttpResponseV2) responseEntity.getResponseBean();
                // error is 0 here, so errorCode becomes "0". The gateway's bytes stay inside the
                // bean for the caller to decode.
                httpToTcpResult = new HTTPToTcpResult();
                httpToTcpResult.errorCode = String.valueOf(error);
                httpToTcpResult.failEnum = responseEntity.getFailType();
                httpToTcpResult.requestTag = "";
                httpToTcpResult.response = ctripAppHttpResponse;
            }

        } finally {
            if (businessRequestEntity != null) {
                ThreadStateManager.removeThreadState(businessRequestEntity.getToken());
            }
        }
        return httpToTcpResult;
    }

    /**
     * http 请求通过tcp，同步调用(网关返回字符串响应结果)
     *
     * @param url
     * @param method
     * @param headers
     * @param body
     * @param timeout 传入超时时间
     * @param logFrom 兼容参数
     * @return HTTPToTcpResult
     */
    public static HTTPToTcpResult sendAppHttpRequestForSOASync(String url, String method, JSONObject headers, String body, long timeout, String logFrom) {
        // String-body counterpart of sendAppHttpRequestForSOAV2Sync. It builds the same JSON
        // envelope as sendAppHttpRequestForSOA, leaves protocol-buffer encoding unset and reports
        // through the same HTTPToTcpResult shape.
        final long requestStartTime = System.currentTimeMillis();//记录SOTP请求开始时间
        BusinessRequestEntity businessRequestEntity = null;
        CtripAppHttpRequest ctripAppHttpRequest = null;
        HTTPToTcpResult httpToTcpResult = null;
        try {
            ctripAppHttpRequest = new CtripAppHttpRequest();

            if (url == null) {
                url = "";
            }
            if (headers == null) {
                headers = new JSONObject();
            }
            String realMethod = StringUtil.equalsIgnoreCase(method, METHOD_GET) ? METHOD_GET : METHOD_POST;
            if (!headers.containsKey(HEAD_USER_ANGENT)) {
                headers.put(HEAD_USER_ANGENT, AppInfoConfig.getAppUserAgent());
            }
            if (!headers.containsKey(HEAD_ACCEPT)) {
                headers.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
            }
            if (!headers.containsKey(HEAD_CONTENT_TYPE)) {
                headers.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
            }
            //将对象组装为json
            String content = body == null ? "" : body;

            url = url.trim();

            JSONObject sotpRequestJSON = new JSONObject();
            sotpRequestJSON.put(REQUEST_HEADERS, headers.toString());
            sotpRequestJSON.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(url));
            sotpRequestJSON.put(REQUEST_URL, url);
            sotpRequestJSON.put(REQUEST_METHOD, realMethod.toUpperCase());
            sotpRequestJSON.put(REQUEST_BODY, content);
            ctripAppHttpRequest.body = sotpRequestJSON.toString();

            LogUtil.d(TAG, "请求报文：" + ctripAppHttpRequest.body);

            Pair<String, String> soaCodePair = parseSOACode(url);
            HashMap<String, String> extLogInfo = new HashMap<>();
            if (soaCodePair != null) {
                extLogInfo.put("serviceCode", soaCodePair.first);
                extLogInfo.put("operation", soaCodePair.second);
            } else {
                extLogInfo.put("serviceCode", "");
                extLogInfo.put("operation", "");
            }

            businessRequestEntity = BusinessRequestEntity.getInstance();
            businessRequestEntity.setRequestBean(ctripAppHttpRequest);
            businessRequestEntity.setShortConn(true);
            businessRequestEntity.setLogExtInfo(extLogInfo);
            businessRequestEntity.setTimeoutInterval((int) timeout);
            businessRequestEntity.setSupportExtention(true);
            // Same token prefix as the V2 variant. nanoTime keeps it unique per call.
            businessRequestEntity.setToken("CtripAppHttpRequestV2_" + System.nanoTime());

            ThreadStateManager.setThreadState(businessRequestEntity.getToken(), ThreadStateEnum.activite);

            // Blocking fetch typed to CtripAppHttpResponse. A missing bean marks the entity as
            // failed in getAppHttpResponseEntity.
            final BusinessResponseEntity responseEntity = getAppHttpResponseEntity(businessRequestEntity);
            int error = responseEntity.getErrorCode();
            //添加sotp请求结果的详细日志
            double costTime = (System.currentTimeMillis() - requestStartTime) / 1000.0;//费时计算单位为秒

            HashMap<String, String> extLogInfo1 = new HashMap<>();
            extLogInfo1.put(REQUEST_URL, url);
            extLogInfo1.put(LOG_LOG_FROM, logFrom);
            extLogInfo1.putAll(extLogInfo);
            // The error code and fail type come from the entity, and response stays null.
            if (error != 0) {
                String errorCode = String.valueOf(error);
                extLogInfo1.put(LOG_FAIL_TYPE, responseEntity == null ? "1" : n.b(responseEntity.getFailType()));
                logSOTPResult(false, costTime, extLogInfo1);
                TaskFailEnum failEnum = TaskFailEnum.NO_FAIL;
                if (responseEntity != null) {
                    failEnum = responseEntity.getFailType();
                } else if (error == 90003) {
                    failEnum = TaskFailEnum.GET_CONNECTION_FAIL;
                }

                httpToTcpResult = new HTTPToTcpResult();
                httpToTcpResult.errorCode = errorCode;
                httpToTcpResult.failEnum = failEnum;
                httpToTcpResult.requestTag = "";
                httpToTcpResult.response = null;
                LogUtil.d(TAG, "请求失败:" + errorCode);


            } else {
                // 请求成功，返回数据
                CtripAppHttpResponse ctripAppHttpResponse = (CtripAppHttpResponse) responseEntity.getResponseBean();
                httpToTcpResult = new HTTPToTcpResult();
                httpToTcpResult.errorCode = String.valueOf(error);
                httpToTcpResult.failEnum = responseEntity.getFailType();
                httpToTcpResult.requestTag = "";
                httpToTcpResult.response = ctripAppHttpResponse;
            }

        } finally {
            if (businessRequestEntity != null) {
                ThreadStateManager.removeThreadState(businessRequestEntity.getToken());
            }
        }
        return httpToTcpResult;
    }

    /**
     * Returns (serviceCode, operation) for paths under /restapi/soa2, and null for any other path,
     * a parse error or an empty part. Any exception is logged and yields null.
     */
    public static Pair<String, String> parseSOACode(String url) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path.startsWith("/restapi/soa2")) {// soa rest api
                List<String> pathSegments = uri.getPathSegments();
                // Segments are [restapi, soa2, serviceCode, …]. A path with fewer than four
                // segments throws IndexOutOfBoundsException, which is caught and yields null.
                String serviceCode = pathSegments.get(2);
                String operation = null;
                // "/restapi/soa2/12345/json/getFoo" gives ("12345", "getFoo"), and
                // "/restapi/soa2/12345/getFoo.json" gives ("12345", "getFoo").
                if (pathSegments.get(3).equals("json")) {// operation in path segments
                    operation = pathSegments.get(4);
                } else if (pathSegments.get(3).contains(".json")) {// operation with .json suffix
                    operation = pathSegments.get(3).replace(".json", ""); // [operation].json
                } else {// operation is after service code, up to ? tag
                    // Otherwise the operation is the url text after the first occurrence of
                    // serviceCode, cut at "?". For example, "/restapi/soa2/12345/getFoo?x=1" gives
                    // "/getFoo", with the leading slash kept.
                    operation = url.substring(url.indexOf(serviceCode) + serviceCode.length(), url.length());
                    if (!TextUtils.isEmpty(operation) && operation.contains("?")) {
                        operation = operation.substring(0, operation.indexOf("?"));
                    }
                }

                // Both parts must be non-empty; otherwise the result is null rather than a
                // half-filled pair.
                if (!TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(operation)) {
                    return new Pair<String, String>(serviceCode, operation);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            LogUtil.e("error when parse soa code", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Sends a CTHTTPClient request through sendAppHttpRequestForSOA and maps the listener's answer
     * onto InnerHttpCallback. The return value is the async token, usable with cancelRequest.
     */
    public static String sendCTHTTPRequestBySOTP(final CTHTTPClient.RequestDetail requestDetail, final InnerHttpCallback innerHttpCallback) {
        // The header map is serialized and parsed back to obtain a fastjson JSONObject. Body bytes
        // are decoded with the platform default charset, sequenceId is the current time in
        // milliseconds, and the log source is "Native SOA".
        String requestToken = sendAppHttpRequestForSOA(requestDetail.url, requestDetail.method.toString(), JSONObject.parseObject(JSON.toJSONString(requestDetail.httpHeaders)), new String(requestDetail.bodyBytes), System.currentTimeMillis() + "", requestDetail.timeout, "Native SOA", new NetworkRequestCallbackListener() {
            @Override
            public void onCallBack(boolean isSuccess, String error, TaskFailEnum failType, JSONObject responseJSONObject, byte[] dataByte) {
                LogUtil.d("interceptSOARequest", "interceptSOARequest fail,callback.onFailure--" + requestDetail.url);
                // A TCP connection failure is reported as 7001, so the caller can retry over plain
                // HTTP.
                if (failType == TaskFailEnum.CONNECTION_FAIL) { // tcp 连接失败，重试 http
                    innerHttpCallback.onError(new CTHTTPException(7001, "tcp_connection_fail_need_retry", null));
                } else {
                    // wrapCallback sets "status" only on the HTTP 200 path. An empty status
                    // therefore covers every transport failure, non-200 reply and parse error, all
                    // reported as 7002 with "error:failType". For a 431 reply, the error is "431",
                    // so anitBot runs first and then onError carries "431:" plus the fail type.
                    String status = responseJSONObject.getString(CtripAppHttpSotpManager.RESPONSE_RESULT_STATUS);
                    if (StringUtil.isEmpty(status)) {
                        if (StringUtil.equals(error, "431") || StringUtil.equals(error, "432") || StringUtil.equals(error, "429") || StringUtil.equals(error, "430")) {
                            SOAHTTPUtil.anitBot(error);
                        }
                        innerHttpCallback.onError(new CTHTTPException(7002, error + ":" + failType, null));
                    } else {

                        String body = responseJSONObject.getString("body");

                        // A missing body becomes "" so that getBytes below always has text to
                        // encode.
                        if (body == null) {
                            body = "";
                        }

                        if (StringUtil.equals(error, "431") || StringUtil.equals(error, "432") || StringUtil.equals(error, "429") || StringUtil.equals(error, "430")) {
                            SOAHTTPUtil.anitBot(error);
                        }

                        // 解析报文头为map结构
                        Map<String, String> responseHeaderMap = null;
                        // response_header is the gateway's raw header JSON text. If it cannot be
                        // parsed into a string map, an empty map is used instead.
                        try {
                            responseHeaderMap = JSON.parseObject(responseJSONObject.getString(CtripAppHttpSotpManager.RESPONSE_RESPONSE_HEADER), new TypeReference<HashMap<String, String>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (responseHeaderMap == null) {
                            responseHeaderMap = new HashMap<String, String>();
                        }

                        // On this path status is "200", so parseInt yields 200. The message
                        // prefixes the listener's error with "SOAHTTP:", and the body is
                        // re-encoded with the platform default charset.
                        innerHttpCallback.onResponse(responseHeaderMap, isSuccess, Integer.parseInt(status), "SOAHTTP:" + error, body.getBytes());
                    }
                }
            }
        });
        return requestToken;
    }


    /**
     * isSuccess is true only for an HTTP 200 reply. error is "" on success, the HTTP status text,
     * a transport code or "-30001" otherwise. responseJSONObject always holds sequenceId. dataByte
     * is filled only for CtripAppHttpResponseV2 beans.
     */
    public interface NetworkRequestCallbackListener {
        void onCallBack(boolean isSuccess, String error, TaskFailEnum failType, JSONObject responseJSONObject, byte[] dataByte);
    }
}
