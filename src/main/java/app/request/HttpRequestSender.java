/*
 * Builds and sends the JSON POST for a service call. post assembles the body from the caller's
 * parameters plus a generated head and locale. It then picks the URL by environment, adds a
 * session cookie and runs the call asynchronously through OkHttpUtils. The body is built with
 * org.json, while the reply is parsed with fastjson before it reaches the ResponseCallback.
 * Session and config values are read from the ImUserSession and ChatConfig singletons when post
 * runs, so a request reflects the account signed in at that moment. One shared instance is created
 * on first use.
 */
package app.request;

import android.common.lib.logcat.L;
import android.common.lib.network.okhttp.OkHttpUtils;
import android.common.lib.network.okhttp.builder.OkHttpRequestBuilder;
import android.common.lib.network.okhttp.callback.StringCallback;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.IMPlusEnv;
import com.ctrip.implus.lib.utils.IMPlusEnvUtils;
import com.ctrip.implus.lib.utils.OSUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import ctrip.foundation.config.AppInfoConfig;

import app.account.ChatConfig;
import app.account.ImUserSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequestSender {

    /**
     * Created lazily in getInstance.
     */
    private static HttpRequestSender instance = null;

    private HttpRequestSender() {

    }

    private void addCookieHeader(OkHttpRequestBuilder requestBuilder, AccountType accountType) {
        Map<String, String> cookieKeyValue = new HashMap<>();

        // Without a token, the cookie name depends on the account type; with a token, the token
        // itself is the cookie name. In both cases the value is the user key.
        if (TextUtils.isEmpty(ImUserSession.getInstance().getUserToken())) {
            String cookieKey = "";
            if (accountType == AccountType.B) {
                cookieKey = "bticket";
            } else if (accountType == AccountType.C) {
                cookieKey = "cticket";
            }
            cookieKeyValue.put(cookieKey, ImUserSession.getInstance().getUserKey());
        } else {
            cookieKeyValue.put(ImUserSession.getInstance().getUserToken(),
                    ImUserSession.getInstance().getUserKey());
        }
        // vbk 账号附加 vbkticket
        if (ChatConfig.getInstance().isAppId1001()) {
            // Accounts of app 1001 also send the user key as vbkticket. For example, no token,
            // type B and key k give bticket=k and vbkticket=k in one header.
            cookieKeyValue.put("vbkticket", ImUserSession.getInstance().getUserKey());
        }
        requestBuilder.addHeader("Cookie", toCookieString(cookieKeyValue));
    }

    /**
     * 初始化请求体。
     *
     * @param params         参数
     * @param shouldUnescape 是否反转义
     * @return 获得请求体
     */
    private String buildRequestBody(Map<String, Object> params, boolean shouldUnescape) {
        // A null map is replaced locally, so that request's own params stay null; a non-null map
        // is modified in place.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("head", buildHeadJson());

        JSONObject headExtensionMap = ImUserSession.getInstance().getExtraJson();

        // Whenever a token exists, the basic head is replaced by the extension head, which uses
        // the session's extra JSON as its extension list.
        if (!TextUtils.isEmpty(ImUserSession.getInstance().getUserToken())) {
            params.put("head", buildHeadWithExtension(headExtensionMap));
        }

        // 字段 locale
        if (!params.containsKey("locale")) {
            // A locale the caller supplied wins; otherwise the device locale is added.
            params.put("locale", OSUtils.getCurrentLocale());
        }

        JSONObject bodyJson = toJsonObject(params);
        // Unescaping runs on the whole serialized text, so any escape sequences in it become
        // literal characters.
        return shouldUnescape ? StringUtils.unescapeJava(bodyJson.toString()) : bodyJson.toString();
    }

    public static HttpRequestSender getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (HttpRequestSender.class) {
                if (instance == null) {
                    instance = new HttpRequestSender();
                }
            }
        }
        return instance;
    }

    /**
     * Map 转 JSON
     *
     * @param params 参数
     * @return JSONObject
     */
    public static JSONObject toJsonObject(Map<String, Object> params) {
        JSONObject jsonParams = new JSONObject();
        if (params != null) {
            try {
                // Entries are copied one by one; an exception stops the copy, and the partly
                // filled object is returned.
                for (String key : params.keySet()) {
                    jsonParams.put(key, params.get(key));
                }
            } catch (Exception e) {
                L.exception(e);
            }
        }
        return jsonParams;
    }

    /**
     * 拼接 Cookie 字符串
     */
    public String toCookieString(Map<String, String> parms) {
        StringBuilder sb = new StringBuilder();

        if (parms != null) {
            // Pairs are joined as key=value with "; " between them, in HashMap iteration order.
            // For example, {a=1, b=2} can yield a=1; b=2. A null map yields an empty string.
            for (String key : parms.keySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }

                sb.append(key).append("=").append(parms.get(key));
            }
        }

        return sb.toString();
    }

    /**
     * 构建请求头
     *
     * @return JSONObject
     */
    public JSONObject buildHeadJson() {
        // Head for requests without a token: sauth, ctok and sid go out empty. Any exception while
        // filling it is logged and the partly built head is returned.
        JSONObject headerJson = new JSONObject();
        try {
            headerJson.put("syscode", ChatConfig.getInstance().getChannelCode());
            headerJson.put("lang", OSUtils.getCurrentLocale());
            headerJson.put("cid", ChatConfig.getInstance().getUserCode());
            headerJson.put("ctok", "");
            headerJson.put("cver", AppInfoConfig.getAppInnerVersionCode());
            headerJson.put("appver", ChatConfig.getInstance().getAgentCode());
            headerJson.put("sid", "");
            headerJson.put("appid", ChatConfig.getInstance().getBizCode());
            headerJson.put("sauth", "");

            // The extension list holds appid, the IM product type and locale. For app 1001,
            // account source vbk is added before locale.
            JSONArray extensionArray = new JSONArray();
            JSONObject appIdExtension = new JSONObject();
            appIdExtension.put("name", "appid");
            appIdExtension.put("value", ChatConfig.getInstance().getBizCode());
            extensionArray.put(appIdExtension);
            JSONObject productTypeExtension = new JSONObject();
            productTypeExtension.put("name", "amp-product-type");
            productTypeExtension.put("value", "IM");
            extensionArray.put(productTypeExtension);
            // vbk 账号标记来源
            if (ChatConfig.getInstance().isAppId1001()) {
                JSONObject accountSourceExtension = new JSONObject();
                accountSourceExtension.put("name", "amp-account-source");
                accountSourceExtension.put("value", "vbk");
                extensionArray.put(accountSourceExtension);
            }
            JSONObject localeExtension = new JSONObject();
            localeExtension.put("name", "locale");
            localeExtension.put("value", OSUtils.getCurrentLocale());
            extensionArray.put(localeExtension);
            headerJson.put("extension", extensionArray);
            headerJson.put("sdkver", ChatConfig.getInstance().getVersion());
            headerJson.put("platform", "Android");
        } catch (Exception e) {
            L.exception(e);
        }

        return headerJson;
    }

    public JSONObject buildHeadWithExtension(JSONObject extensionMap) {
        // Head for token sessions. Unlike buildHeadJson, it has no sauth, sdkver or platform, and
        // its extension list comes from the given JSON.
        JSONObject headerJson = new JSONObject();
        try {
            headerJson.put("syscode", ChatConfig.getInstance().getChannelCode());
            headerJson.put("lang", OSUtils.getCurrentLocale());
            headerJson.put("cid", ChatConfig.getInstance().getUserCode());
            headerJson.put("ctok", "");
            headerJson.put("cver", AppInfoConfig.getAppInnerVersionCode());
            headerJson.put("appver", ChatConfig.getInstance().getAgentCode());
            headerJson.put("sid", "");
            headerJson.put("appid", ChatConfig.getInstance().getBizCode());

            JSONArray extensionArray = new JSONArray();
            // With no extra JSON, the list falls back to product type IM and account source cbk.
            if (extensionMap == null) {
                JSONObject productTypeExtension = new JSONObject();
                productTypeExtension.put("name", "amp-product-type");
                productTypeExtension.put("value", "IM");
                extensionArray.put(productTypeExtension);
                JSONObject accountSourceExtension = new JSONObject();
                accountSourceExtension.put("name", "amp-account-source");
                accountSourceExtension.put("value", "cbk");
                extensionArray.put(accountSourceExtension);
            } else {
                // Each key becomes a name/value pair, with the value read as a string. For
                // example, {x:1} gives [{name:x,value:"1"}].
                for (Iterator extensionMapIterator = extensionMap.keys(); extensionMapIterator.hasNext(); ) {
                    String key = String.valueOf(extensionMapIterator.next());
                    JSONObject extension = new JSONObject();
                    extension.put("name", key);
                    extension.put("value", extensionMap.optString(key));
                    extensionArray.put(extension);
                }
            }
            headerJson.put("extension", extensionArray);
        } catch (Exception e) {
            L.exception(e);
        }
        return headerJson;
    }

    public String buildUrl(int serviceCode, String methodName) {
        // Service code 0 falls back to 16037.
        if (serviceCode == 0) {
            serviceCode = 16037;
        }

        if (TextUtils.isEmpty(methodName)) {
            return null;
        }

        // A method name starting with http is used unchanged as a complete URL, which skips the
        // environment and subEnv handling.
        if (methodName.startsWith("http") || methodName.startsWith("https")) {
            return methodName;
        }

        String url;
        // The environment picks the gateway host, and the service code and method fill the path.
        // For example, code 0 and method getX give a path ending in 16037/json/getX.
        switch (IMPlusEnvUtils.getEnvType()) {
            case FAT:
                url = String.format(Locale.getDefault(),
                        "http://gateway.fws.qa.travel.example/restapi/soa2/%d/json/%s", serviceCode, methodName);
                break;
            case UAT:
                url = String.format(Locale.getDefault(),
                        "http://gateway.uat.qa.travel.example/restapi/soa2/%d/json/%s", serviceCode, methodName);
                break;
            default:
                url = String.format(Locale.getDefault(),
                        "https://m.travel.example/restapi/soa2/%d/json/%s", serviceCode, methodName);
                break;
        }

        // 是否需要subEnv参数
        if (IMPlusEnvUtils.getEnvType() == IMPlusEnv.FAT) {
            // The owner code is appended as the subEnv query parameter only in FAT, and only when
            // an owner code is set.
            if (!TextUtils.isEmpty(ChatConfig.getInstance().getOwnerCode())) {
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                uriBuilder.appendQueryParameter("subEnv", ChatConfig.getInstance().getOwnerCode());
                url = uriBuilder.toString();
            }
        }
        L.d("http url is : " + url);
        return url;
    }

    /**
     * 核心的网络请求方法，非Rx方式.
     *
     * @param serviceCode    appId
     * @param methodName     接口名称
     * @param requestName    请求名称 (okhttp设置tag)
     * @param params         请求参数
     * @param shouldUnescape 是否应该 unescape ?
     * @param callback       回调
     */
    public void post(int serviceCode, final String methodName, String requestName, Map<String, Object> params,
                     boolean shouldUnescape, final ResponseCallback callback) {
        try {
            // Body, URL and cookie are all built before anything is sent. An exception from any of
            // them reaches callback.onError instead of propagating.
            String ext = buildRequestBody(params, shouldUnescape);
            String url = buildUrl(serviceCode, methodName);
            OkHttpRequestBuilder postBuilder = OkHttpUtils.postString()
                    .url(url)
                    .content(ext)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(requestName);
            // requestName becomes the OkHttp tag, and the cookie follows the session's current
            // account type.
            addCookieHeader(postBuilder, ImUserSession.getInstance().getAccountType());
            // B2C
            if (methodName.equals("startChatB2C")) {
                ImTraceLogger.reportStartB2C("","","before startChatB2C execute", ext + "; tag: " + requestName);
            }
            postBuilder.build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            if (callback != null) {
                                com.alibaba.fastjson.JSONObject jsonObject = null;
                                try {
                                    // A reply that is not valid JSON is logged and passed on as
                                    // null, which BaseRequest turns into FAILED.
                                    jsonObject = JSON.parseObject(response);
                                } catch (Exception e) {
                                    L.exception(e);
                                }
                                callback.onSuccess(jsonObject);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (callback != null) {
                                // Transport errors go straight to onError, without a parsed body.
                                callback.onError(e);
                            }
                        }
                    });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

}
