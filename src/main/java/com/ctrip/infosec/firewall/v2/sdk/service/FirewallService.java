/*
 * Downloads firewall rule configuration from a remote config endpoint and loads it into the shared
 * static RuleStore.rules map, keyed by API signature. Each start command spawns a thread that
 * calls fetchRuleConfig once, then hands a second fetch to TaskScheduler with a five-minute delay.
 * fetchRuleConfig posts the body built by buildRuleConfigRequest, parses the response and passes
 * each "FirewallRuleConfig" entry to updateRules. updateRules replaces the store only when it is
 * empty or the received ruleVersion is newer. updateRuleSet drops disabled, expired and malformed
 * rules, and stamps each kept rule with its signature and the set's metadata.
 */
package com.ctrip.infosec.firewall.v2.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appinfo.AppInfoProvider;

import firewall.RuleStore;
import firewall.HttpClient;
import common.TaskScheduler;

public class FirewallService extends Service {

    /**
     * Empties the shared map before a rebuild, so readers of RuleStore can see no rules while
     * updateRuleSet is running.
     */
    private void clearRuleStore() throws Exception {
        RuleStore.rules.clear();
    }

    private void fetchRuleConfig() {
        String responseData = null;
        try {
            // The endpoint host depends on the environment reported by AppInfoProvider; an
            // unrecognized environment uses the same endpoint as "PROD".
            String env = AppInfoProvider.getInstance().getEnv();
            if ("PROD".equals(env)) {
                responseData = HttpClient.post("https://m.config.example/restapi/soa2/18088/getAppConfig.json", buildRuleConfigRequest(), true);
            } else if ("UAT".equals(env)) {
                responseData = HttpClient.post("https://m.uat.config-qa.example/restapi/soa2/18088/getAppConfig.json", buildRuleConfigRequest(), true);
            } else if ("FAT".equals(env)) {
                responseData = HttpClient.post("https://m.fat.config-qa.example/restapi/soa2/18088/getAppConfig.json", buildRuleConfigRequest(), true);
            } else {
                responseData = HttpClient.post("https://m.config.example/restapi/soa2/18088/getAppConfig.json", buildRuleConfigRequest(), true);
            }
        } catch (Exception ex) {
            Log.e("FirewallService", "fetch rule config error. " + ex);
            try {
                responseData = HttpClient.post("https://m.config.example/restapi/soa2/18088/getAppConfig.json", buildRuleConfigRequest(), true);
            } catch (Exception e) {
                Log.e("FirewallService", "retry fetch rule config error. " + e);
            }
        }

        if (responseData == null || "".equals(responseData)) {
            return;
        }

        JSONObject responseObject = null;
        try {
            responseObject = JSON.parseObject(responseData);
            if (responseObject == null) {
                return;
            }
        } catch (Exception ex) {
            Log.e("FirewallService", "parse rule config error. " + ex);
            return;
        }

        // Only entries whose configCategory is "FirewallRuleConfig" are applied. A failure in one
        // entry is logged and the loop goes on to the next entry.
        JSONArray configList = responseObject.getJSONArray("configList");
        if (configList == null || configList.isEmpty()) {
            return;
        }

        for (Object configObject : configList) {
            Map configMap = (Map) configObject;
            if ("FirewallRuleConfig".equals((String) configMap.get("configCategory"))) {
                try {
                    updateRules((String) configMap.get("configContent"));
                } catch (Exception ex) {
                    Log.e("FirewallService", "update rule config error. " + ex);
                }
            }
        }
    }

    /**
     * The JSON body holds appId, a category list containing only "FirewallRuleConfig", and a head
     * object. The head carries the app id, client id, client version and sid from AppInfoProvider
     * plus a fixed syscode.
     */
    private String buildRuleConfigRequest() {
        JSONObject configObject = new JSONObject();
        configObject.put("appId", AppInfoProvider.getInstance().getAppId());

        List<String> categoryList = new ArrayList<String>();
        categoryList.add("FirewallRuleConfig");
        configObject.put("categoryList", categoryList);

        JSONObject head = new JSONObject();
        head.put("appid", AppInfoProvider.getInstance().getAppId());
        head.put("cid", AppInfoProvider.getInstance().getClientId());
        head.put("cver", AppInfoProvider.getInstance().getClientVersion());
        head.put("sid", AppInfoProvider.getInstance().getSid());
        head.put("syscode", "32");

        configObject.put("head", head);

        return configObject.toJSONString();
    }

    /**
     * Reads the stored version from the first non-empty rule list. Every kept rule is stamped with
     * the same set-level ruleVersion, so any one rule gives the answer. Returns 0 when every list
     * is empty.
     */
    private int getRuleVersion() throws Exception {
        for (Map.Entry<String, List<JSONObject>> entry : RuleStore.rules.entrySet()) {
            List<JSONObject> ruleList = entry.getValue();
            if (ruleList == null || ruleList.isEmpty()) {
                continue;
            }

            return ruleList.get(0).getInteger("ruleVersion");
        }

        return 0;
    }

    /**
     * The store is cleared before the ruleSet is checked, so a config with a missing or empty
     * ruleSet leaves the store empty.
     */
    private void updateRuleSet(JSONObject ruleSetConfig) throws Exception {
        clearRuleStore();

        JSONArray ruleSet = ruleSetConfig.getJSONArray("ruleSet");
        if (ruleSet == null || ruleSet.isEmpty()) {
            return;
        }

        for (Object ruleSetObject : ruleSet) {
            JSONObject osObject = (JSONObject) ruleSetObject;

            String apiSignature = osObject.getString("apiSignature");

            // A signature with no ruleList gets no map entry, while one whose rules are all
            // filtered out is still stored with an empty list.
            JSONArray ruleList = osObject.getJSONArray("ruleList");
            if (ruleList == null || ruleList.isEmpty()) {
                continue;
            }

            List<JSONObject> ruleObjectList = new ArrayList<JSONObject>();

            for (Object ruleObject : ruleList) {
                JSONObject ruleJsonObject = (JSONObject) ruleObject;
                // The status must equal "enable", ignoring case; any other value, including a
                // missing one, drops the rule.
                String status = ruleJsonObject.getString("status");
                if (!"enable".equalsIgnoreCase(status)) {
                    continue;
                }

                long expireTime;
                try {
                    // expireTime is a yyyy-MM-dd day parsed as local midnight. A rule stays active
                    // only until the start of its expiry day, and a missing or unparseable date
                    // drops it.
                    expireTime = new SimpleDateFormat("yyyy-MM-dd").parse(ruleJsonObject.getString("expireTime")).getTime();
                } catch (Exception ex) {
                    Log.e("FirewallService", "parse rule expire time error. " + ex);
                    continue;
                }
                if (System.currentTimeMillis() > expireTime) {
                    continue;
                }

                // For ruleType 1 the frequencyLimited string must parse; if it does not, the rule
                // is dropped instead of being stored without its limits.
                if (ruleJsonObject.getInteger("ruleType").intValue() == 1) {
                    try {
                        parseFrequencyLimit(ruleJsonObject);
                    } catch (Exception ex) {
                        Log.e("FirewallService", "parse frequency limit error. " + ex);
                        continue;
                    }
                }

                // Each kept rule gains its signature and the set's createTime, author and
                // ruleVersion. Its expireTime date string is replaced by epoch milliseconds.
                ruleJsonObject.put("apiSignature", apiSignature);

                ruleJsonObject.put("expireTime", expireTime);
                ruleJsonObject.put("createTime", ruleSetConfig.getString("createTime"));
                ruleJsonObject.put("author", ruleSetConfig.getString("author"));
                ruleJsonObject.put("ruleVersion", ruleSetConfig.getInteger("ruleVersion"));

                ruleObjectList.add(ruleJsonObject);
            }

            RuleStore.rules.put(apiSignature, ruleObjectList);
        }

        new StringBuilder().append("update rule set success. size=").append(RuleStore.rules.size());
    }

    /**
     * Splits a "count,range" string into integer frequency and timeRange fields, so "10,60" gives
     * frequency 10 and timeRange 60. A missing string, fewer than two parts or non-numeric parts
     * throw, and the caller then drops the rule.
     */
    private void parseFrequencyLimit(JSONObject ruleObject) throws Exception {
        String frequencyLimited = ruleObject.getString("frequencyLimited");
        ruleObject.put("frequency", Integer.valueOf(frequencyLimited.split(",")[0]));
        ruleObject.put("timeRange", Integer.valueOf(frequencyLimited.split(",")[1]));
    }

    /**
     * An empty store always takes the config; otherwise the received ruleVersion must be strictly
     * higher than the stored one. For example, stored version 3 ignores an incoming 3 and accepts
     * a 4.
     */
    private void updateRules(String ruleSetConfigString) throws Exception {
        JSONObject ruleSetConfig = JSON.parseObject(ruleSetConfigString);

        if (RuleStore.rules.isEmpty()) {
            updateRuleSet(ruleSetConfig);
            return;
        }

        long receiveRuleVersion = ruleSetConfig.getInteger("ruleVersion");
        if (receiveRuleVersion > getRuleVersion()) {
            updateRuleSet(ruleSetConfig);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Fetching runs on a new thread because it does network I/O, which Android does not allow
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirewallService.this.fetchRuleConfig();

                // The delay is 1000 * 60 * 5 = 300000 ms, which is five minutes.
                TaskScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        FirewallService.this.fetchRuleConfig();
                    }
                }, 1000 * 60 * 5);
            }
        }).start();

        // Returns the base Service's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service works only through start commands.
        return null;
    }
}
