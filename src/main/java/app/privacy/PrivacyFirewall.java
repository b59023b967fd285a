/*
 * Decides what action to take when a guarded API is called, by matching rules from RuleStore
 * against the call and the app's current state. checkPrivacyRule looks up rules by "class:method"
 * and gathers the package, version, caller stack and privacy-mode and foreground flags once. It
 * then walks the rules in order, and the first rule that passes every filter decides the returned
 * ActionType. Frequency rules keep per-rule counters in the shared RuleStore map, and a hit can
 * send a log report on a background thread. When no rule matches, or evaluation throws, the result
 * is listen.
 */
package app.privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.domain.LogBody;
import com.ctrip.infosec.firewall.v2.sdk.domain.TickCount;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;

import java.util.List;
import java.util.Map;

import appinfo.AppInfoProvider;

import firewall.RuleStore;
import firewall.HttpClient;

public class PrivacyFirewall {
    /**
     * Read without a lock in getInstance, so it is volatile: a thread that sees it non-null also
     * sees the fully constructed object.
     */
    private static volatile PrivacyFirewall instance;

    /**
     * Returns up to 30 frames as "class:method" lines, each ending in CRLF, and skips frames 0 to
     * 2 (this method, checkPrivacyRule and its caller). For example, a 40-frame stack yields
     * frames 3 through 32.
     */
    private String captureCallerStack() throws Exception {
        StringBuilder stack = new StringBuilder();
        int stackNum = 3;
        int stackSize = 30;
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        if (stacks.length > 0) {
            for (int i = 0; i < stacks.length; i++) {
                if (i >= stackNum && i < stackNum + stackSize) {
                    stack.append(stacks[i].getClassName()).append(":").append(stacks[i].getMethodName()).append("\r\n");
                } else if (i >= stackNum + stackSize) {
                    break;
                }
            }
        }
        return stack.toString();
    }

    /**
     * Returns an empty string if the package lookup throws.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The unlocked test skips locking once the instance exists, and the second test inside the
     * lock stops two racing threads from both constructing one.
     */
    public static PrivacyFirewall getInstance() {
        if (instance == null) {
            synchronized (PackageManager.class) {
                if (instance == null) {
                    instance = new PrivacyFirewall();
                }
            }
        }
        return instance;
    }

    private PrivacyFirewall() {
    }

    /**
     * For example, "*Activity:onCreate" matches "a.MainActivity:onCreate". Prefix and suffix
     * checks are case-sensitive, while a pattern without "*" is compared ignoring case.
     */
    private boolean matchesPattern(String s, String pattern) throws Exception {
        if ("*".equals(pattern)) return true;
        if (pattern.startsWith("*")) return s.endsWith(pattern.substring(1));
        if (pattern.endsWith("*")) return s.startsWith(pattern.substring(0, pattern.length() - 1));
        return s.equalsIgnoreCase(pattern);
    }

    /**
     * Counts calls per ruleId in a window of timeRange seconds that starts at the first counted
     * call, since increments never move lastTime. With frequency 3 and timeRange 60, calls at 0s,
     * 10s and 20s give false, false, then true with tickTime 20 and tickCount 3. A call after 60s
     * restarts at count 1.
     */
    private synchronized boolean checkFrequencyRule(JSONObject rule, LogBody logBody) throws Exception {
        String ruleId = rule.getString("ruleId");
        Map<String, TickCount> tickCounts = RuleStore.tickCounts;
        if (tickCounts.containsKey(ruleId)) {
            Long currentTime = System.currentTimeMillis();
            TickCount tickCount = tickCounts.get(ruleId);
            // Whole seconds, so a difference exactly equal to timeRange still falls inside the
            // window.
            long timeDiff = (currentTime - tickCount.getLastTime()) / 1000;
            if (timeDiff > rule.getInteger("timeRange")) {
                tickCounts.put(ruleId, new TickCount(currentTime, 1));
            } else if (tickCount.getCount() + 1 >= rule.getInteger("frequency")) {
                logBody.setTickTime((currentTime - tickCount.getLastTime()) / 1000);
                logBody.setTickCount(tickCount.getCount() + 1);
                tickCount.setCount(tickCount.getCount() + 1);
                return true;
            } else {
                tickCount.setCount(tickCount.getCount() + 1);
            }
        } else {
            // The first call for a rule only opens the window and returns false, even when
            // frequency is 1.
            tickCounts.put(ruleId, new TickCount(System.currentTimeMillis(), 1));
        }
        return false;
    }

    /**
     * Errors are only logged and the upload is not retried.
     */
    private static void uploadLog(LogBody logBody) {
        try {
            HttpClient.post("https://privacy-firewall.example/api/v2/upload",
                    JSON.toJSONString(logBody), false);
        } catch (Exception e) {
            Log.e("PrivacyManager", "upload log error. " + e);
        }
    }

    private void prepareAndUploadLog(LogBody logBody, JSONObject rule, String uniqueApiCaller,
                                     boolean isForeground, boolean isPrivacyMode, String versionName) throws Exception {
        logBody.setRuleVersion(rule.getInteger("ruleVersion"));
        logBody.setRuleId(rule.getString("ruleId"));
        logBody.setRuleName(rule.getString("ruleName"));
        logBody.setPackageName(rule.getString("packageName"));
        logBody.setAppVersion(versionName);
        logBody.setApiCaller(uniqueApiCaller);
        logBody.setApiSignature(rule.getString("apiSignature"));
        logBody.setEnv(AppInfoProvider.getInstance().getEnv());
        logBody.setForceGround(isForeground);
        logBody.setPrivacyMode(isPrivacyMode);
        logBody.setRuleType(rule.getInteger("ruleType"));
        logBody.setTimestamp(System.currentTimeMillis());
        logBody.setCid(AppInfoProvider.getInstance().getCid());
        logBody.setSdkVersion("2.1.10");

        // Posting on its own thread lets checkPrivacyRule return without waiting for the network.
        new Thread(() -> uploadLog(logBody)).start();
    }

    public ActionType checkPrivacyRule(Context context, String apiCallerClassName,
                                       String apiCallerMethodName) {
        String apiSignature = apiCallerClassName + ":" + apiCallerMethodName;
        List<JSONObject> rules = RuleStore.rules.get(apiSignature);
        if (rules != null && !rules.isEmpty()) {
            try {
                String packageName = context.getPackageName();
                String versionName = getAppVersionName(context);
                String uniqueApiCaller = captureCallerStack();
                boolean isPrivacyMode = AppInfoProvider.getInstance().isPrivacyMode();
                boolean isForeground = AppInfoProvider.getInstance().isForeground();

                for (JSONObject rule : rules) {
                    // expireTime is in epoch milliseconds, and an expired rule is skipped, not
                    // removed.
                    if (System.currentTimeMillis() > rule.getLong("expireTime")) continue;
                    if (!packageName.equals(rule.getString("packageName"))) continue;
                    // Only the first kept frame is tested. If no frames were captured, split
                    // yields an empty string here.
                    if (!matchesPattern(uniqueApiCaller.split("\r\n")[0], rule.getString("apiCaller")))
                        continue;
                    // These rule fields hold "*" for any value, or "true"/"false", which is
                    // compared with the flag's text form.
                    if (!("*".equals(rule.getString("isPrivacyMode"))
                            || String.valueOf(isPrivacyMode).equals(rule.getString("isPrivacyMode"))))
                        continue;
                    if (!("*".equals(rule.getString("isForceGround"))
                            || String.valueOf(isForeground).equals(rule.getString("isForceGround"))))
                        continue;

                    LogBody logBody = new LogBody();
                    boolean hit = true;

                    // Only ruleType 1 uses the counter, and it advances only for calls that passed
                    // the filters above. Other types hit as soon as those filters pass.
                    if (rule.getInteger("ruleType") == 1) {
                        hit = checkFrequencyRule(rule, logBody);
                    }

                    if (hit) {
                        if (rule.getBoolean("ifUploadLog")) {
                            prepareAndUploadLog(logBody, rule, uniqueApiCaller, isForeground, isPrivacyMode, versionName);
                        }
                        // The first hit decides the result, and later rules are not evaluated.
                        return ActionType.getActionType(rule.getString("action"));
                    }
                }

            } catch (Exception e) {
                // Any exception while evaluating rules is logged, and the method falls through to
                // listen.
                Log.e("PrivacyManager", "check privacy error. " + e);
            }
        }
        return ActionType.listen;
    }
}
