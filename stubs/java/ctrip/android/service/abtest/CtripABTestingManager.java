// Stand-in for the travel platform's A/B testing service: the experiments a device is in, kept on
// the device (the platform's experiment server is not reached). An experiment nobody assigned has
// no result, so callers take their default branch.
package ctrip.android.service.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.Map;

import ctrip.foundation.FoundationContextHolder;

public class CtripABTestingManager {
    private static final String STORE = "ctrip_abtest";
    private static final CtripABTestingManager instance = new CtripABTestingManager();

    public static class CtripABTestResultModel {
        public String expCode;
        public String beginTime;
        public String endTime;
        public String expVersion;
        public String expDefaultVersion;
        public boolean state;
        public JSONObject attrs;
        public String expResult;
    }

    public static CtripABTestingManager getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        Context context = FoundationContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** The device's assignment in the experiment, or null when it is in none. */
    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> statisticsMeta) {
        SharedPreferences preferences = store();
        String stored = preferences == null || expCode == null ? null : preferences.getString(expCode, null);
        if (stored == null) {
            return null;
        }
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(stored);
        CtripABTestResultModel model = new CtripABTestResultModel();
        model.expCode = expCode;
        model.expVersion = json.getString("expVersion");
        model.expDefaultVersion = json.getString("expDefaultVersion");
        model.beginTime = json.getString("beginTime");
        model.endTime = json.getString("endTime");
        model.state = json.getBooleanValue("state");
        model.expResult = json.getString("expResult");
        try {
            String attrs = json.getString("attrs");
            model.attrs = attrs == null ? null : new JSONObject(attrs);
        } catch (Exception e) {
            model.attrs = null;
        }
        return model;
    }

    /** Refreshes the assignments: the device keeps the ones it holds. */
    public void sendGetABTestModels() {
        store();
    }
}
