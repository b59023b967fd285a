/*
 * Stand-in for the platform's mobile config (MCD) client: remote switches and settings by
 * category. Categories hold what was put into them in this process; an absent one reads as null,
 * which the callers treat as "switch off / defaults".
 */
package ctrip.android.service.mobileconfig;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CtripMobileConfigManager {
    private static final Map<String, CtripMobileConfigModel> CONFIGS = new ConcurrentHashMap<>();

    public static class CtripMobileConfigModel {
        public String configCategory;
        public String configContent;

        public JSONObject configJSON() {
            try {
                return new JSONObject(configContent);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        return category == null ? null : CONFIGS.get(category);
    }
}
