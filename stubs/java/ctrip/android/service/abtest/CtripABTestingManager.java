// Stand-in for the travel platform's A/B testing service: fetches this client's experiment
// versions from the server (soa2 11127 getABTestModels), keeps them on the device, and answers
// the app's lookups from there; each lookup with statistics is traced as an exposure.
package ctrip.android.service.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.UBTLogUtil;

public class CtripABTestingManager {
    private static final String PREFS = "ctrip_abtest";
    private static final CtripABTestingManager instance = new CtripABTestingManager();

    public static class CtripABTestResultModel {
        public String expCode;
        public String expVersion;
        public String expDefaultVersion;
        public String beginTime;
        public String endTime;
        public boolean state;
        public JSONObject attrs;
        public String expResult;
    }

    public static CtripABTestingManager getInstance() {
        return instance;
    }

    public void sendGetABTestModels() {
        JSONObject body = new JSONObject();
        body.put("appId", AppInfoConfig.getAppId());
        body.put("clientId", ClientID.getClientID());
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("11127/getABTestModels", body, JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                JSONArray results = response.responseBean == null ? null : response.responseBean.getJSONArray("resultList");
                SharedPreferences prefs = prefs();
                if (results == null || prefs == null) {
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit().clear();
                for (int i = 0; i < results.size(); i++) {
                    JSONObject result = results.getJSONObject(i);
                    if (result != null && result.getString("expCode") != null) {
                        editor.putString(result.getString("expCode"), result.toJSONString());
                    }
                }
                editor.apply();
            }

            @Override
            public void onError(CTHTTPError<JSONObject> error) {
            }
        });
    }

    /** The version of an experiment for this client, or null when the server gave none. */
    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> statisticsMeta) {
        SharedPreferences prefs = prefs();
        String stored = prefs == null || expCode == null ? null : prefs.getString(expCode, null);
        if (stored == null) {
            return null;
        }
        CtripABTestResultModel model = JSON.parseObject(stored, CtripABTestResultModel.class);
        if (statisticsMeta != null) {
            Map<String, Object> trace = new HashMap<>(statisticsMeta);
            trace.put("ExpCode", model.expCode);
            trace.put("ExpVersion", model.expVersion);
            UBTLogUtil.logTrace("o_abtest_expresult", trace);
        }
        return model;
    }

    private static SharedPreferences prefs() {
        Context context = FoundationContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
