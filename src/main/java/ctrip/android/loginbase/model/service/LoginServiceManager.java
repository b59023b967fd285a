/*
 * Abstract base for login service calls, where subclasses supply the path or URL, the request body
 * map and the response parser. sendRequestInner builds a SOA request with a timeout, any stored
 * extensions and an optional retry config, then sends it. Each response is parsed on a background
 * thread: a wrapping Result is unwrapped and ResponseStatus.Ack is checked before parseResponse
 * runs. The outcome reaches the callback on the UI thread, and every kind of failure delivers
 * null. The last request built is kept so cancel can abort it, and extension setters only affect
 * requests sent after they are called.
 */
package ctrip.android.loginbase.model.service;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.loginbase.model.service.data.FrontRiskInfo;
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData;
import ctrip.android.loginbase.util.LoginClientInfo;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class LoginServiceManager {
    /**
     * 15 000 ms, which mTimeout keeps because nothing in this class reassigns it.
     */
    private static final int DEFAULT_HTTP_TIMEOUT = 15 * 1000;
    protected static final String TAG = "LoginServiceManager";
    /**
     * Replaced on every send, so cancel only reaches the most recent request.
     */
    private CTHTTPRequest<JSONObject> mCTHTTPRequest;
    private boolean mUseCustomHead = false;
    private int mTimeout = DEFAULT_HTTP_TIMEOUT;
    private List<CTHTTPRequest.SOAExtension> extentions;

    /**
     * Retry profile with 10 attempts spaced 1000 ms apart; it only takes effect if a subclass
     * returns it from badNetworkConfig.
     */
    protected static BadNetworkConfig defaultBadNetworkConfig() {
        BadNetworkConfig badNetworkConfig = new BadNetworkConfig(true);
        badNetworkConfig.retryCount = 10;
        badNetworkConfig.retryDelay = 1000;
        return badNetworkConfig;
    }

    /**
     * Does nothing before the first send.
     */
    public void cancel() {
        if (mCTHTTPRequest != null) {
            CTHTTPClient.getInstance().cancelRequest(mCTHTTPRequest);
        }
    }

    public void sendRequestV2(final ResultCallback callBack) {
        sendRequestInner(callBack);
    }

    protected String getGateWayPrefixPath() {
        switch (Env.getNetworkEnvType()) {
        case FAT:
            return "https://gateway.m.fws.qa.nt.corp.example/restapi/passport/gateway/";
        case UAT:
            return "https://gateway.m.uat.qa.nt.corp.example/restapi/passport/gateway/";
        default:
            return "https://m.travel.example/restapi/passport/gateway/";
        }
    }

    /**
     * Subclasses usually start from buildCommonRequest so that clientInfo is included.
     */
    abstract protected Map<String, Object> buildRequest();

    abstract protected LoginData parseResponse(String response) throws JSONException;

    abstract protected String getPath();

    /**
     * Only used when getPath returns null or an empty string.
     */
    abstract protected String getUrl();

    protected JSONObject buildClientInfo() {
        return LoginClientInfo.INSTANCE.setupClientInfoByJson();
    }

    /**
     * A null risk info yields an empty object rather than null, so the caller can always put the
     * result into a request.
     */
    protected JSONObject buildFrontRiskInfo(FrontRiskInfo frontRiskInfo) {
        JSONObject map = new JSONObject();
        if (frontRiskInfo != null) {
            map.put("token", frontRiskInfo.getToken());
            map.put("rid", frontRiskInfo.getRid());
            map.put("sliderVersion", frontRiskInfo.getSliderVersion());
            map.put("businessSite", frontRiskInfo.getBusinessSite());
        }
        return map;
    }

    /**
     * The base body holds clientInfo only, and subclasses add their own fields to it.
     */
    protected HashMap<String, Object> buildCommonRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("clientInfo", buildClientInfo());
        return request;
    }

    /**
     * Replaces the whole list, so extensions added earlier through setExtension are dropped.
     */
    public void setAppIdSOAExtension(String appid) {

        List<CTHTTPRequest.SOAExtension> sOAExtensions = new ArrayList<>();
        CTHTTPRequest.SOAExtension appIdextension = new CTHTTPRequest.SOAExtension("appId", appid);

        sOAExtensions.add(appIdextension);

        extentions = sOAExtensions;
    }

    /**
     * Appends without checking keys, so adding the same key twice sends it twice.
     */
    public void setExtension(String key, String value) {

        if (extentions == null) {
            extentions = new ArrayList<>();
        }
        CTHTTPRequest.SOAExtension appIdextension = new CTHTTPRequest.SOAExtension(key, value);

        extentions.add(appIdextension);
    }

    public void sendRequestInner(final ResultCallback callBack) {
        // The path wins when it is non-empty; for example, a subclass returning "" from getPath is
        // sent to getUrl instead.
        mCTHTTPRequest = CTHTTPRequest.buildHTTPRequest(
                StringUtil.emptyOrNull(getPath()) ? getUrl() : getPath(), buildRequest(),
                JSONObject.class);
        mCTHTTPRequest.timeout(mTimeout);
        mCTHTTPRequest.isSOA(true);
        // An empty list is treated like no extensions at all.
        if (extentions != null && extentions.size() > 0) {
            mCTHTTPRequest.setSOAExtensions(extentions);
        }
        BadNetworkConfig config = badNetworkConfig();
        if (config != null) {
            mCTHTTPRequest.setBadNetworkConfig(config);
        }
        // A true flag turns the common head off.
        if (mUseCustomHead) {
            mCTHTTPRequest.setUseCommonHead(false);
        }
        CTHTTPClient.getInstance().sendRequest(mCTHTTPRequest, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onError(CTHTTPError error) {
                LogUtil.e(TAG,
                        getPath() + " network error code " + error.statusCode, error.exception);
                // Network errors give the callback null, just as an Ack failure or a parse
                // exception does, so a caller cannot tell these cases apart.
                deliverOnResult(callBack, null);
            }

            @Override
            public void onResponse(final CTHTTPResponse<JSONObject> response) {
                // Parsing is moved off the HTTP callback thread, and deliverOnResult posts the
                // outcome back to the UI thread.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = ((JSONObject) response.responseBean).toJSONString();
                            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                            //返回值可能包在Result中，需要把Result拆出来
                            String ret = jsonObject.optString("Result");
                            if (!StringUtil.emptyOrNull(ret)) {
                                result = ret;
                                jsonObject = new org.json.JSONObject(ret);
                            }
                            org.json.JSONObject
                                    responseStatus = jsonObject.optJSONObject("ResponseStatus");
                            String ack = "";
                            if (responseStatus != null) {
                                ack = responseStatus.optString("Ack");
                            }
                            // A missing ResponseStatus or Ack leaves ack empty, which counts as
                            // failure; the comparison ignores case, so "SUCCESS" also passes.
                            if (!"Success".equalsIgnoreCase(ack)) {
                                LogUtil.e(TAG, getPath() + " onFailed ack: " + ack);
                                LoginData data = null;
                                deliverOnResult(callBack, data);
                                return;
                            }
                            LoginData data = parseResponse(result);
                            deliverOnResult(callBack, data);
                        } catch (Exception e) {
                            // JSON errors and exceptions thrown by parseResponse all end here and
                            // hand null to the callback.
                            LogUtil.e(TAG, getPath() + " unknown exception", e);
                            Map<String, String> params = new HashMap<>();
                            params.put("type", "network");
                            params.put("error", "unknown exception");
                            params.put("path", getPath());
                            params.put("message", e.getMessage());
                            deliverOnResult(callBack, null);
                        }
                    }
                });
            }
        });
    }

    private void deliverOnResult(final ResultCallback callBack, final LoginData data) {
        // Every result reaches the callback on the UI thread; callBack is used without a null
        // check, so it must not be null.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(data);
            }
        });
    }

    /**
     * A subclass that wants retries can override this, for example to return
     * defaultBadNetworkConfig().
     */
    protected BadNetworkConfig badNetworkConfig() {
        //默认不重试
        return null;
    }

    public void setUseCustomHead(boolean useHead) {
        mUseCustomHead = useHead;
    }
}
