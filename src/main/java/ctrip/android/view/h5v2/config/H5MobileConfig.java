/*
 * Reads web-container feature switches, numeric limits and URL lists from remote config. They come
 * from the categories "WebContainerConfig", "Hybrid_Load_Opt", "HybridWebviewConfig",
 * "ThirdPartyWebLoadingConfig" and "HybridUAConfig". Each method fetches the category model and
 * its JSON anew on every call and keeps no state, so results follow the config at call time. When
 * the model, its JSON or the key is absent, each method falls back to a fixed default, which is
 * false for most flags and true for a few. Each method picks its own way of matching a URL against
 * a list: substring of the whole URL, host suffix, or exact host.
 */
package ctrip.android.view.h5v2.config;

import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.foundation.util.StringUtil;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5MobileConfig {
    /**
     * Checks url by substring against each "disablePreDownloadBlackList" entry and returns true on
     * the first hit. A missing or empty list returns false. url must be non-null once the list has
     * entries, because contains is called on it.
     */
    public static boolean InDisablePreDownloadBlackList(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray array = json.optJSONArray("disablePreDownloadBlackList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String aimUrl = array.optString(i);
                        if (url.contains(aimUrl)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public static boolean enableHttpSchemeInjectUBT() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("enableHttpSchemeInjectUBT", false);
            }
            return false;
        }
        return false;
    }

    /**
     * Unlike most flags here, this one falls back to true when the model, JSON or key is missing,
     * so the feature stays on unless the config sets it to false.
     */
    public static boolean enablePreloadCacheHeader() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("enablePreloadCacheHeader", true);
            }
            return true;
        }
        return true;
    }

    /**
     * Falls back to true in the same three missing cases as enablePreloadCacheHeader.
     */
    public static boolean enablePreloadSetCookie() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("enablePreloadSetCookie", true);
            }
            return true;
        }
        return true;
    }

    /**
     * Reads "AndroidEnable" from the "Hybrid_Load_Opt" category. optBoolean without a fallback
     * gives false when the key is absent.
     */
    public static boolean isCheckBridgeNewVersion() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("AndroidEnable");
            }
            return false;
        }
        return false;
    }

    /**
     * Reads "OpenPDFWrap" from "Hybrid_Load_Opt" and falls back to true, so the wrap stays on
     * without config.
     */
    public static boolean isOpenPDFWrap() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("OpenPDFWrap", true);
            }
            return true;
        }
        return true;
    }

    /**
     * The method name and the key differ; the key actually read is "CloseLocalFileMap".
     */
    public static boolean isCloseLocalFileConfigMap() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("CloseLocalFileMap", false);
            }
            return false;
        }
        return false;
    }

    private static boolean urlIsIn(String url, String configkey) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray array = json.optJSONArray(configkey);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String aimUrl = array.optString(i);
                        if (url.contains(aimUrl)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public static boolean userNewLifecycle() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("userNewLifecycle", false);
            }
            return false;
        }
        return false;
    }

    /**
     * Falls back to true, so restore stays disabled unless the config sets "disableRestore" to
     * false.
     */
    public static boolean disableRestore() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("disableRestore", true);
            }
            return true;
        }
        return true;
    }

    public static boolean disableDevHostReplace() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("disableDevHostReplace", false);
            }
            return false;
        }
        return false;
    }

    /**
     * Global switch read from "disablePreDownload". The per-URL check,
     * InDisablePreDownloadBlackList, reads a different key and does not consult this one.
     */
    public static boolean disablePreDownload() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("disablePreDownload", false);
            }
            return false;
        }
        return false;
    }

    /**
     * Host-based check against "sdcardWhiteList" in "HybridWebviewConfig". An entry matches when
     * the URL's host equals it or ends with "." plus it. Example: the entry "example.com" matches
     * the hosts "example.com" and "img.example.com" but not "myexample.com". A null or empty url
     * returns false before the JSON is read.
     */
    public static boolean isSDCardWhiteList(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("HybridWebviewConfig");
        if (model != null && StringUtil.isNotEmpty(url)) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray array = json.optJSONArray("sdcardWhiteList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // The URL is parsed again for each entry. A url without a host makes
                            // getHost return null, so the null check rejects every entry. Any
                            // exception is printed and the loop moves on to the next entry.
                            String host = Uri.parse(url).getHost();
                            String aimHost = array.optString(i);
                            if (host != null && (host.equals(aimHost) || host.endsWith("." + aimHost))) {
                                return true;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * The key read is "forceUpgrade", with false as the fallback.
     */
    public static boolean isOpenV2() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("forceUpgrade", false);
            }
            return false;
        }
        return false;
    }

    /**
     * Substring match of url against the "whiteList" array; a missing or empty list gives false.
     */
    public static boolean isInWebV2WhiteList(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray whiteList = json.optJSONArray("whiteList");
                if (whiteList != null && whiteList.length() > 0) {
                    for (int i = 0; i < whiteList.length(); i++) {
                        String aimUrl = whiteList.optString(i);
                        if (url.contains(aimUrl)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Same substring match as isInWebV2WhiteList, but against the separate "restartWhiteList"
     * array.
     */
    public static boolean isInWebV2RestartWhiteList(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray restartWhiteList = json.optJSONArray("restartWhiteList");
                if (restartWhiteList != null && restartWhiteList.length() > 0) {
                    for (int i = 0; i < restartWhiteList.length(); i++) {
                        String aimUrl = restartWhiteList.optString(i);
                        if (url.contains(aimUrl)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public static boolean isPermissionWhiteList(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("HybridWebviewConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray permissionList = json.optJSONArray("permissionWhiteList");
                if (permissionList != null && permissionList.length() > 0) {
                    for (int i = 0; i < permissionList.length(); i++) {
                        String aimUrl = permissionList.optString(i);
                        try {
                            // A null or malformed url makes new URL throw on every pass. Each
                            // exception is printed and the method ends with false.
                            URL curUrl = new URL(url);
                            if (curUrl.getHost().equals(aimUrl)) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * The result is inverted. It returns false when url matches any "whiteList" entry of
     * "ThirdPartyWebLoadingConfig", and true otherwise, including when the model, JSON or list is
     * missing.
     */
    public static boolean isThirdPartyShowLoading(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ThirdPartyWebLoadingConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray array = json.optJSONArray("whiteList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String aimUrl = array.optString(i);
                        if (url.contains(aimUrl) || url.equals(aimUrl)) {
                            return false;
                        }
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Thin wrapper over isFunctionEnable that passes its own key with false as the fallback.
     */
    public static boolean disableTimeoutSnapshotWhiteScreenCheck() {
        return isFunctionEnable("disableTimeoutSnapshotWhiteScreenCheck", false);
    }

    /**
     * Same wrapper pattern, but with true as the fallback, as in disableMarketAdUrl below.
     */
    public static boolean disableTimeoutSnapshotUpload() {
        return isFunctionEnable("disableTimeoutSnapshotUpload", true);
    }

    public static boolean disableMarketAdUrl() {
        return isFunctionEnable("disableMarketAdUrl", true);
    }

    /**
     * Generic flag reader for "WebContainerConfig". It returns the boolean stored at key, or
     * defaultValue when the model, JSON or key is missing.
     */
    public static boolean isFunctionEnable(String key, boolean defaultValue) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean(key, defaultValue);
            }
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * The key read is "openResourceProxy", not the method name.
     */
    public static boolean openResourceProxyForH5PreLoad() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("openResourceProxy", false);
            }
            return false;
        }
        return false;
    }

    /**
     * True when url contains an entry of "loadTimeoutBlackList".
     */
    public static boolean disableLoadTimeout(String url) {
        return urlIsIn(url, "loadTimeoutBlackList");
    }

    public static boolean disableNavActionTimerListener() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("disableNavActionTimerListener", false);
            }
            return false;
        }
        return false;
    }

    public static boolean disableLoadTimeoutAction() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("disableLoadTimeoutAction", false);
            }
            return false;
        }
        return false;
    }

    /**
     * Two-step gate: the "fallbackProxyReqEnable" switch must be true before url is matched by
     * substring against "fallbackProxyReqWhiteHostList". enableProxy below reads the same list
     * without this switch, so the two results differ for a matching url while the switch is off.
     */
    public static boolean enableProxyReq(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                boolean enable = json.optBoolean("fallbackProxyReqEnable", false);
                if (enable) {
                    JSONArray whiteList = json.optJSONArray("fallbackProxyReqWhiteHostList");
                    if (whiteList != null && whiteList.length() > 0) {
                        for (int i = 0; i < whiteList.length(); i++) {
                            String aimUrl = whiteList.optString(i);
                            if (url.contains(aimUrl)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Same substring match against "fallbackProxyReqWhiteHostList" as enableProxyReq, but it
     * ignores "fallbackProxyReqEnable". A matching url returns true even when that switch is
     * false.
     */
    public static boolean enableProxy(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray whiteList = json.optJSONArray("fallbackProxyReqWhiteHostList");
                if (whiteList != null && whiteList.length() > 0) {
                    for (int i = 0; i < whiteList.length(); i++) {
                        String aimUrl = whiteList.optString(i);
                        if (url.contains(aimUrl)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns "defaultTimeout", or 0 when the model, JSON or key is absent. optInt without a
     * fallback also gives 0 for a value it cannot read as a number, so 0 covers all these cases.
     */
    public static int getDefaultTimeout() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optInt("defaultTimeout");
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns "fallbackProxyReqTimerTime" with 5 as the fallback in all three missing cases. No
     * unit is applied here.
     */
    public static int getDefaultProxyTimeout() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optInt("fallbackProxyReqTimerTime", 5);
            }
            return 5;
        }
        return 5;
    }

    /**
     * Can return null, because the model, the JSON or the "devHostReplaceConfig" object may each
     * be absent. Callers must check the result.
     */
    public static JSONObject getDevHostReplaceConfig() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optJSONObject("devHostReplaceConfig");
            }
            return null;
        }
        return null;
    }

    /**
     * Returns "timeoutMillis", falling back to 5000 when the model, JSON or key is missing.
     */
    public static int getH5TimeoutMillis() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optInt("timeoutMillis", 5000);
            }
            return 5000;
        }
        return 5000;
    }

    /**
     * Returns the "SSRReg" pattern, or a built-in one with two capture groups around a marker
     * comment. The marker is "<!--SSR_T", then 13 digits, then "_R", then 4 digits, then "-->".
     * Example: "<p>a</p><!--SSR_T1234567890123_R0001--><p>b</p>" gives group 1 "<p>a</p>" and
     * group 2 "<p>b</p>". [\s\S] lets both groups span line breaks. With several markers, the
     * greedy first group makes the last marker the split point.
     */
    public static String getSSRReg() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optString("SSRReg", "([\\s\\S]*)<!--SSR_T[0-9]{13}_R[0-9]{4}-->([\\s\\S]*)");
            }
            return "([\\s\\S]*)<!--SSR_T[0-9]{13}_R[0-9]{4}-->([\\s\\S]*)";
        }
        return "([\\s\\S]*)<!--SSR_T[0-9]{13}_R[0-9]{4}-->([\\s\\S]*)";
    }

    public static boolean isFriendlyHost(String originUrl) {
        String url = originUrl;
        // Cutting at the first "?" keeps query characters from affecting the parsed host.
        if (originUrl.contains("?")) {
            url = originUrl.substring(0, originUrl.indexOf("?"));
        }
        String host = Uri.parse(url.replaceAll("[^@.:\\-\\/(a-zA-Z0-9)]", "/").toLowerCase()).getHost();
        // An empty or missing host returns false before any config is read.
        if (StringUtil.isEmpty(host)) {
            return false;
        }
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("HybridUAConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray array = json.optJSONArray("friendlyWhiteList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String aimUrl = array.optString(i);
                        // Plain suffix test of the lowercased host against the "friendlyWhiteList"
                        // entries from "HybridUAConfig". Example: the entry "example.com" matches
                        // the host "m.example.com".
                        if (host.endsWith(aimUrl)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Reads "delayTime" from "ThirdPartyWebLoadingConfig" as a double with 3.0 as the fallback. No
     * unit is applied here.
     */
    public static double getThirdPartydelayTime() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ThirdPartyWebLoadingConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optDouble("delayTime", 3.0d);
            }
            return 3.0d;
        }
        return 3.0d;
    }

    public static boolean simulateTouchWhenBack(String url) {
        // An empty or null url returns false at once. Otherwise url is matched by substring
        // against "simulateTouchWhiteList".
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                JSONArray array = json.optJSONArray("simulateTouchWhiteList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String aimUrl = array.optString(i);
                        if (url.contains(aimUrl)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * shouldNotLoading and shouldShowLoading read two separate lists, "showLoadingBlackList" and
     * "showLoadingWhiteList". A url can therefore be in both or in neither, and each result is
     * independent of the other.
     */
    public static boolean shouldNotLoading(String url) {
        return urlIsIn(url, "showLoadingBlackList");
    }

    public static boolean shouldShowLoading(String url) {
        return urlIsIn(url, "showLoadingWhiteList");
    }
}
