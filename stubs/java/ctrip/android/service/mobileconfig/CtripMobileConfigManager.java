// Stand-in for the travel platform's mobile-config service: fetches the app's remote settings by
// category from the server (soa2 12538 getMobileConfigs), keeps them on the device and answers
// the app's lookups from there. Settings scanned in from a QR code (developer tools) stand in for
// the server's until cleared.
package ctrip.android.service.mobileconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;

public class CtripMobileConfigManager {
    private static final String PREFS = "ctrip_mobile_config";
    private static final String QR_PREFIX = "qr:";
    private static final String READY = "ready";

    public static class CtripMobileConfigModel {
        public String configCategory;
        public String configContent;

        /** The content as a JSON object, or null when it is no JSON object. */
        public org.json.JSONObject configJSON() {
            try {
                return configContent == null ? null : new org.json.JSONObject(configContent);
            } catch (org.json.JSONException e) {
                return null;
            }
        }
    }

    public interface CtripMobileConfigCallBack {
        void mobileConfigCallback(boolean bSuccess);
    }

    public interface AsyncCtripMobileConfigCallBack {
        void getCtripMobileConfigModel(CtripMobileConfigModel model);
    }

    private static final List<Object[]> waiting = new ArrayList<>();

    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        SharedPreferences prefs = prefs();
        if (prefs == null || category == null) {
            return null;
        }
        String content = prefs.getString(QR_PREFIX + category, null);
        if (content == null || content.isEmpty()) {
            content = prefs.getString(category, null);
        }
        if (content == null) {
            return null;
        }
        CtripMobileConfigModel model = new CtripMobileConfigModel();
        model.configCategory = category;
        model.configContent = content;
        return model;
    }

    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack callBack) {
        getMobileConfigModelByCategoryWhenReady(category, callBack, false);
    }

    /**
     * Answers at once when the settings have been fetched (on the main thread when asked), else
     * when the next fetch ends (on the main thread).
     */
    public static void getMobileConfigModelByCategoryWhenReady(final String category, final AsyncCtripMobileConfigCallBack callBack,
                                                               boolean mainThread) {
        if (callBack == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null && prefs.getBoolean(READY, false)) {
            if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> callBack.getCtripMobileConfigModel(getMobileConfigModelByCategory(category)));
            } else {
                callBack.getCtripMobileConfigModel(getMobileConfigModelByCategory(category));
            }
            return;
        }
        synchronized (waiting) {
            waiting.add(new Object[]{category, callBack});
        }
    }

    /** A setting scanned in from a QR code; empty content removes it again. */
    public static void addQRCodeScanMobileConfigModel(String category, String content) {
        SharedPreferences prefs = prefs();
        if (prefs == null || category == null) {
            return;
        }
        if (content == null || content.isEmpty()) {
            prefs.edit().remove(QR_PREFIX + category).apply();
        } else {
            prefs.edit().putString(QR_PREFIX + category, content).apply();
        }
    }

    /** Forgets every fetched and scanned setting. */
    public static void cleanLocalMCDConfig() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public static void sendGetMobileConfigs(final CtripMobileConfigCallBack callBack) {
        JSONObject body = new JSONObject();
        body.put("appId", AppInfoConfig.getAppId());
        body.put("clientId", ClientID.getClientID());
        body.put("version", AppInfoConfig.getAppVersionName());
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("12538/getMobileConfigs", body, JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                JSONArray configs = response.responseBean == null ? null : response.responseBean.getJSONArray("configList");
                SharedPreferences prefs = prefs();
                if (configs == null || prefs == null) {
                    finish(false, callBack);
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 0; i < configs.size(); i++) {
                    JSONObject item = configs.getJSONObject(i);
                    if (item != null && item.getString("configCategory") != null) {
                        editor.putString(item.getString("configCategory"), item.getString("configContent"));
                    }
                }
                editor.putBoolean(READY, true).apply();
                finish(true, callBack);
            }

            @Override
            public void onError(CTHTTPError<JSONObject> error) {
                finish(false, callBack);
            }
        });
    }

    private static void finish(boolean success, CtripMobileConfigCallBack callBack) {
        List<Object[]> ready;
        synchronized (waiting) {
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] entry : ready) {
            ((AsyncCtripMobileConfigCallBack) entry[1]).getCtripMobileConfigModel(getMobileConfigModelByCategory((String) entry[0]));
        }
        if (callBack != null) {
            callBack.mobileConfigCallback(success);
        }
    }

    private static SharedPreferences prefs() {
        Context context = FoundationContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
