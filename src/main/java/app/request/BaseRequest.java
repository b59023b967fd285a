/*
 * Runs one JSON service call and turns its reply into a typed result for a ResultCallBack. execute
 * takes a start time and sends on a background thread through HttpRequestSender, and a
 * ForwardingCallback routes the transport outcome back to onRequestError or handleResponse.
 * handleResponse checks the top-level ResponseStatus and, for service 16037, a second
 * bizResponseStatus. It then calls onSuccess or onBizFailure and reports the timing. Results leave
 * through postResult (main thread) or postResultAsync (background thread). Both end in
 * notifyCallback, which drops a success once the signed-in account has changed since sending.
 */
package app.request;

import android.common.lib.logcat.L;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.utils.StringUtils;

import ctrip.foundation.util.threadUtils.ThreadUtils;

import app.account.ImUserSession;
import im.sdk.IMPlusClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for one service call. Subclasses supply getMethodName and read the parsed body in
 * onSuccess. Results reach the callback through postResult or postResultAsync.
 */
public abstract class BaseRequest<T> {

    /**
     * Set before execute; notifyCallback skips delivery while it is null.
     */
    private ResultCallBack<T> callback;
    /**
     * Created lazily by addParam. The same map is handed to the sender, which writes head and, if
     * absent, locale into it.
     */
    private Map<String, Object> params;
    /**
     * Cached by getRequestName and sent as the HTTP request tag.
     */
    private String requestName;
    /** The account the request was sent for (its cookie's session). */
    private String account;

    /**
     * 鉴权错误的处理
     *
     * @param responseStatus 返回结果
     */
    private void handleErrors(JSONObject responseStatus) {
        // Reads ResponseStatus.Errors[0].ErrorFields[0].ErrorCode. Any missing link returns early,
        // and an exception while reading is caught, so only the auth check is skipped.
        try {
            int serviceCode = getServiceCode();
            JSONArray errorsArray = responseStatus.getJSONArray("Errors");
            JSONObject error = null;
            if (errorsArray != null && errorsArray.size() > 0) {
                error = (JSONObject) errorsArray.get(0);
            }
            if (error == null) {
                return;
            }
            // Only service codes 11679 and 16037 are checked; for other codes an error never leads
            // to reportAuthError.
            if (serviceCode == 11679 || serviceCode == 16037) {
                JSONArray errorFieldsArray = error.getJSONArray("ErrorFields");
                JSONObject errorCodeObj = null;
                if (errorFieldsArray != null && errorFieldsArray.size() > 0) {
                    errorCodeObj = (JSONObject) errorFieldsArray.get(0);
                }
                if (errorCodeObj == null) {
                    return;
                }
                String errorCode = errorCodeObj.getString("ErrorCode");
                // Error code 201 or 101 logs an auth error and disconnects the client. For
                // example, ErrorFields [{ErrorCode:201}] on service 16037 disconnects.
                if (TextUtils.equals("201", errorCode)
                        || TextUtils.equals("101", errorCode)) {
                    reportAuthError();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 方法名
     **/
    public abstract String getMethodName();

    /**
     * 发送请求
     **/
    private void sendRequest(long startTime) {
        // Captured on the sending thread, so notifyCallback can compare it with the account that
        // is current when the result arrives.
        account = ImUserSession.getInstance().getUserAccount();
        // B2C
        if (getMethodName().equals("startChatB2C")) {
            ImTraceLogger.reportStartB2C("","","before startChatB2C makeRequest","");
        }
        // Both transport outcomes come back through ForwardingCallback, which carries startTime
        // for the timing reports.
        HttpRequestSender.getInstance().post(getServiceCode(), getMethodName(), getRequestName(),
                getParams(), shouldUnescape(), new ForwardingCallback(this, startTime));
    }

    private static boolean hasError = false;

    /**
     * 参数
     **/
    public void addParam(String key, Object value) {
        // Empty or null keys are dropped silently; null values are stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    public ResultCallBack<T> getCallback() {
        return callback;
    }

    public String getExtraInfo() {
        return "";
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getServiceCode() {
        return 16037;
    }

    public String getRequestName() {
        // Falls back to the subclass's simple class name, computed once and then cached.
        if (TextUtils.isEmpty(requestName)) {
            requestName = this.getClass().getSimpleName();
        }
        return requestName;
    }

    /**
     * The default turns any business failure into FAILED with a null result on the main thread;
     * override it to read error details from the body.
     */
    public void onBizFailure(JSONObject result) {
        postResult(ResultCallBack.StatusCode.FAILED, null);
    }

    public void onSuccess(JSONObject result) {

    }

    /**
     * A transport failure posts FAILED first, then reports the elapsed time together with the
     * exception message.
     */
    public void onRequestError(Exception e, long startTime) {

        postResult(ResultCallBack.StatusCode.FAILED, null);
        ImTraceLogger.reportHttpCallDetail(getMethodName(), false, SystemClock.elapsedRealtime() - startTime, null, e.getMessage());
    }

    /**
     * A null body arrives when the sender could not parse the reply as JSON. A missing
     * ResponseStatus throws inside the try. That, like any exception from onSuccess or
     * onBizFailure, ends in FAILED posted on a background thread.
     */
    public void handleResponse(JSONObject responseBody, long startTime) {
        if (responseBody != null) {
            try {
                JSONObject response = responseBody.getJSONObject("ResponseStatus");
                if (TextUtils.equals("Success", response.getString("Ack"))) {
                    hasError = false;

                    // 16037 服务需再检查次级结果码
                    if (getServiceCode() == 16037) {
                        boolean isBizSuccess = true;
                        // 获取次级错误码
                        if (responseBody.containsKey("bizResponseStatus")) {
                            // An absent bizResponseStatus counts as success, and resultCode
                            // matches Success in any letter case. For example, SUCCESS passes and
                            // Fail goes to onBizFailure.
                            isBizSuccess = StringUtils.isEqualsIgnoreCase("Success", responseBody.getJSONObject("bizResponseStatus").getString("resultCode"));
                        }
                        if (isBizSuccess) {// 判断 resultCode 为 success
                            // onSuccess does nothing by default, so a subclass must post its own
                            // result.
                            onSuccess(responseBody);
                            ImTraceLogger.reportHttpCall(getMethodName(), true, SystemClock.elapsedRealtime() - startTime, responseBody);
                        } else {
                            onBizFailure(responseBody);
                            ImTraceLogger.reportHttpCall(getMethodName(), false, SystemClock.elapsedRealtime() - startTime, responseBody);
                        }
                    } else {// 其他服务
                        onSuccess(responseBody);
                        ImTraceLogger.reportHttpCall(getMethodName(), true, SystemClock.elapsedRealtime() - startTime, responseBody);
                    }
                } else {
                    // Auth errors are checked before onBizFailure, so code 201 or 101 disconnects
                    // even when a subclass overrides onBizFailure.
                    handleErrors(response);
                    onBizFailure(responseBody);
                    ImTraceLogger.reportHttpCall(getMethodName(), false, SystemClock.elapsedRealtime() - startTime, responseBody);
                }
            } catch (Exception e) {
                L.exception(e);
                postResultAsync(ResultCallBack.StatusCode.FAILED, null);
            }
        } else {
            postResultAsync(ResultCallBack.StatusCode.FAILED, null);
        }
    }

    /**
     * 执行 webservice 的请求
     */
    public void execute() {
        // elapsedRealtime is monotonic, so the reported durations are unaffected by wall-clock
        // changes.
        final long startTime = SystemClock.elapsedRealtime();

        // execute returns at once, and results come only through the callback.
        ThreadUtils.runOnBackgroundThread(() -> sendRequest(startTime));
    }

    /**
     * True makes the sender unescape Java escapes in the serialized body; override it to send the
     * body exactly as serialized.
     */
    public boolean shouldUnescape() {
        return true;
    }

    public void notifyCallback(ResultCallBack.StatusCode statusCode, T result) {
        // A successful answer for an account that has logged out since reaches no one: the next
        // account would file that account's conversations as its own.
        boolean accountLeft = !TextUtils.isEmpty(account) && !account.equals(ImUserSession.getInstance().getUserAccount());
        // For example, if the request was sent as account a and b is now signed in, SUCCESS is
        // dropped but FAILED still reaches the callback. A request sent with no account never has
        // its result dropped.
        if (getCallback() != null && !(statusCode == ResultCallBack.StatusCode.SUCCESS && accountLeft)) {
            getCallback().onResult(statusCode, result, null);
        }
    }

    /**
     * 在主线程回调结果
     */
    public void postResult(ResultCallBack.StatusCode statusCode, T result) {
        // Delivers synchronously when already on the main thread, otherwise hops to it.
        if (com.ctrip.implus.lib.utils.ThreadUtils.isInMainThread()) {
            notifyCallback(statusCode, result);
        } else {
            com.ctrip.implus.lib.utils.ThreadUtils.runOnUiThread(() -> deliverOnUi(statusCode, result));
        }
    }

    public void postResultAsync(ResultCallBack.StatusCode statusCode, T result) {
        // Mirrors postResult. From the main thread it moves delivery to a background thread; from
        // any other thread it delivers in place.
        if (com.ctrip.implus.lib.utils.ThreadUtils.isInMainThread()) {
            com.ctrip.implus.lib.utils.ThreadUtils.runOnBackgroundThread(() -> deliverOnBackground(statusCode, result));
        } else {
            notifyCallback(statusCode, result);
        }
    }

    private void deliverOnUi(ResultCallBack.StatusCode statusCode, T result) {
        notifyCallback(statusCode, result);
    }

    private void deliverOnBackground(ResultCallBack.StatusCode statusCode, T result) {
        notifyCallback(statusCode, result);
    }

    private void reportAuthError() {
        // Logs the method under type auth_error, then disconnects the shared IM client.
        HashMap<String, String> auth_error = new HashMap<>();
        auth_error.put("method", getMethodName());
        auth_error.put("type", "auth_error");
        ImTraceLogger.reportErrorLog(auth_error);
        IMPlusClient.getInstance().disconnect();
    }

    public void setCallback(ResultCallBack<T> callback) {
        this.callback = callback;
    }

    /**
     * Replaces any map built by addParam; the sender will write head and locale into this map.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

}
