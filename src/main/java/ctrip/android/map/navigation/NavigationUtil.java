/*
 * Static helpers that prepare and launch hand-offs to external map apps. They optionally
 * URL-encode titles under a remote config switch, translate generic coordinate-type and
 * travel-mode strings into each map app's vocabulary, classify a target's region into a log code
 * and read installed app versions. transAddressTitle swaps empty names for localized start or end
 * text before encoding. startThirdMapActivity routes each launch through the host's third-app
 * filter and starts the intent only after it passes, turning launch failures into a toast and an
 * error log. The mode and coordinate converters fall back to fixed defaults, so null or unknown
 * input never fails there.
 */
package ctrip.android.map.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.map.navigation.util.CTMapNavigationLogUtil;
import ctrip.android.map.navigation.util.CTMapNavigationMCDConfigUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URLEncoder;

public class NavigationUtil {

    /**
     * Empty or null input is returned as-is. URLEncoder turns spaces into "+" and a literal "+"
     * into %2B, so the replace only rewrites encoded spaces: "a b+c" becomes "a+b%2Bc" and then
     * "a%20b%2Bc". If encoding throws, the raw string comes back unencoded.
     */
    static String URLEncode(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        try {
            //对+号不进行编码 替换成%20
            String encode = URLEncoder.encode(str, "UTF-8");
            return encode.replaceAll("\\+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Encoding depends on a remote config switch, and when it is off the text goes out raw, so
     * callers must not assume the result is URL-safe.
     */
    static String URLEncodeWithMCDConfig(String str) {
        if (!CTMapNavigationMCDConfigUtil.useURLEncode()) {
            return str;
        }
        return URLEncode(str);
    }

    /**
     * Matching ignores case, and null or any unrecognised type falls back to gcj02: "bd09" gives
     * "bd09ll", while "mercator" gives "gcj02".
     */
    static String convertBaiduCooType(String coordType) {
        String cooType = "gcj02";
        if ("GCJ02".equalsIgnoreCase(coordType)) {
            cooType = "gcj02";
        } else if ("BD09".equalsIgnoreCase(coordType)) {
            cooType = "bd09ll";
        } else if ("WGS84".equalsIgnoreCase(coordType)) {
            cooType = "wgs84";
        }
        return cooType;
    }

    /**
     * 百度地图导航的传入：transit，walking，driving
     *
     * @param navigationMode transit，walking，其他按 driving 处理
     */
    static String convertBaiduNavigationMode(String navigationMode) {
        // The initial value is always overwritten below. Comparison is case-sensitive, so null,
        // "driving", "Walking" and any other value all end up as "driving".
        String mode = "transit";
        if ("transit".equals(navigationMode)) {
            mode = "transit";
        } else if ("walking".equals(navigationMode)) {
            mode = "walking";
        } else {
            mode = "driving";
        }
        return mode;
    }

    /**
     * Same mapping and fallback as convertBaiduCooType; a new coordinate type has to be added to
     * both to keep them consistent.
     */
    static String convertBeijingMapCooType(String coordType) {
        String cooType = "gcj02";
        if ("GCJ02".equalsIgnoreCase(coordType)) {
            cooType = "gcj02";
        } else if ("BD09".equalsIgnoreCase(coordType)) {
            cooType = "bd09ll";
        } else if ("WGS84".equalsIgnoreCase(coordType)) {
            cooType = "wgs84";
        }
        return cooType;
    }

    /**
     * Returns the numeric mode codes this map app expects: "transit" gives 1, "walking" gives 4,
     * and anything else, null included, gives 2.
     */
    static int convertGaodeNavigationMode(String navigationMode) {
        int mode = 2;
        if ("transit".equals(navigationMode)) {
            mode = 1;
        } else if ("walking".equals(navigationMode)) {
            mode = 4;
        } else {
            mode = 2;
        }
        return mode;
    }

    /**
     * Produces the same strings as convertBaiduNavigationMode: case-sensitive matches for transit
     * and walking, and driving for everything else.
     */
    static String convertGoogleNavigationMode(String navigationMode) {
        String mode = "transit";
        if ("transit".equals(navigationMode)) {
            mode = "transit";
        } else if ("walking".equals(navigationMode)) {
            mode = "walking";
        } else {
            mode = "driving";
        }
        return mode;
    }

    /**
     * 腾讯地图导航的传入：walk，bus，drive
     *
     * @param navigationMode transit，walking，其他按 driving 处理
     */
    public static String convertTencentNavigationMode(String navigationMode) {
        // Null or unrecognised modes map to "drive"; for example, "transit" gives "bus".
        String tencentNavigationMode = "drive";
        if ("transit".equals(navigationMode)) {
            tencentNavigationMode = "bus";
        } else if ("walking".equals(navigationMode)) {
            tencentNavigationMode = "walk";
        } else {
            tencentNavigationMode = "drive";
        }
        return tencentNavigationMode;
    }

    public static String getRegionTypeForLog(CTMapNavigationLatLng target) {
        if (target == null) {
            return null;
        }
        // Checks run in a fixed order and the first match wins, with abroad tested before
        // mainland. A point that satisfies more than one predicate gets the earlier code. A target
        // that matches none yields null, as does a null target.
        if (NavigationRegionUtil.isAbroad(target)) {
            // 海外
            return "4";
        } else if (NavigationRegionUtil.isMainland(target)) {
            // 中国大陆
            return "1";
        } else if (NavigationRegionUtil.isGangao(target)) {
            // 港澳
            return "2";
        } else if (NavigationRegionUtil.isTaiwan(target)) {
            // 台湾
            return "3";
        }
        return null;
    }

    static int getVersionCodeByPackageName(String packageName) {
        // FoundationContextHolder.context must be set, or this throws before the try. A package
        // that is not installed yields 0 rather than an exception.
        PackageManager pm = FoundationContextHolder.context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    static void runOnMainThread(final Runnable myRunnable) {
        // On the main thread the runnable runs synchronously before this returns. Otherwise it is
        // posted and runs later, so callers cannot rely on its effects right after the call.
        if (ThreadUtils.isMainThread()) {
            myRunnable.run();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myRunnable.run();
                }
            });
        }
    }

    static void startThirdMapActivity(final Activity activity, final Intent intent,
                                      final String intentUriStr, final NavigationMapType mapType,
                                      final CTMapNavigationBehaviorType behavior) {
        // mapType must be non-null because its display name is read before the filter runs. The
        // activity is started only from onPass, and onNoPass is empty, so a declined prompt drops
        // the launch without any toast or log.
        CTNavigationExternalApiProvider.openThirdAppFilter(activity, intent, mapType.getDisplayName(),
                new CTNavigationExternalApiProvider.OnOpenThirdAppFilterCallback() {
                    @Override
                    public void onPass() {
                        try {
                            // A missing handler or rejected intent lands in the catch. The catch
                            // shows the not-supported text and logs the intent URI and exception,
                            // tagged with this behavior and map type.
                            activity.startActivity(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            if (behavior == CTMapNavigationBehaviorType.NAVIGATE) {
                                CTNavigationExternalApiProvider.showToast(CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getNotSupportToastData()));
                            } else {
                                CTNavigationExternalApiProvider.showToast(CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getNotSupportToastData()));
                            }
                            String otherInfoStr = "intentUriStr=" + intentUriStr + ",e=" + e.toString();
                            CTMapNavigationLogUtil.logNavigateError(behavior, "startThirdMapActivity", mapType, otherInfoStr, null);
                        }
                    }

                    @Override
                    public void onNoPass() {

                    }
                });
    }

    static String transAddressTitle(String endName, boolean isStartPosition) {
        // Empty or null names are replaced by the localized start-point or end-point text, chosen
        // by isStartPosition.
        if (TextUtils.isEmpty(endName)) {
            if (isStartPosition) {
                endName = CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getFromTextData());
            } else {
                endName = CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getToTextData());
            }
        }
        //是否转码通过MCD配置进行控制
        return URLEncodeWithMCDConfig(endName);
    }

}
