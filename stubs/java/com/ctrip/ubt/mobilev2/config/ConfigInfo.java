// Stand-in for the UBT analytics SDK of the travel platform: the SDK's settings for its developer
// screen.
package com.ctrip.ubt.mobilev2.config;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ctrip.ubt.mobile.UBTMobileAgent;

public class ConfigInfo {
    private static final ConfigInfo instance = new ConfigInfo();

    public static ConfigInfo getInstance() {
        return instance;
    }

    public Map<String, String> getConfig() {
        Map<String, String> config = new LinkedHashMap<>();
        config.put("env", UBTMobileAgent.getInstance().getCurrentEnv());
        config.put("transport", "log");
        return config;
    }
}
