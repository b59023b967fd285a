/*
 * A mutable record of sixteen fields, each read and written only through its getter and setter
 * with no checks or conversion, so any value, including null, passes through unchanged. A field
 * that is never set reads back as its Java default: null for strings, 0 for numbers and false for
 * flags.
 */
package com.ctrip.infosec.firewall.v2.sdk.domain;

/**
 * One hit of a privacy rule, as uploaded to the firewall's log service.
 */
public class LogBody {
    /**
     * An int, not a string like ruleId, so a version that was never set reads as 0.
     */
    private int ruleVersion;
    private String ruleId;
    private String ruleName;
    private String packageName;
    private String appVersion;
    private String apiCaller;
    private String apiSignature;
    private String env;
    /**
     * The two flags use "is" getters, so bean-style tools that follow that convention see them as
     * the properties forceGround and privacyMode.
     */
    private boolean forceGround;
    private boolean privacyMode;
    private int ruleType;
    /**
     * A long with no unit enforced here; the caller decides what it holds.
     */
    private long timestamp;
    private String cid;
    private String sdkVersion;
    /**
     * tickTime and tickCount have separate setters, so nothing here keeps the pair consistent; a
     * caller that needs them to match must set both.
     */
    private long tickTime;
    private int tickCount;

    public int getRuleVersion() {
        return ruleVersion;
    }

    public void setRuleVersion(int ruleVersion) {
        this.ruleVersion = ruleVersion;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getApiCaller() {
        return apiCaller;
    }

    public void setApiCaller(String apiCaller) {
        this.apiCaller = apiCaller;
    }

    public String getApiSignature() {
        return apiSignature;
    }

    public void setApiSignature(String apiSignature) {
        this.apiSignature = apiSignature;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public boolean isForceGround() {
        return forceGround;
    }

    public void setForceGround(boolean forceGround) {
        this.forceGround = forceGround;
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    public void setPrivacyMode(boolean privacyMode) {
        this.privacyMode = privacyMode;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public long getTickTime() {
        return tickTime;
    }

    public void setTickTime(long tickTime) {
        this.tickTime = tickTime;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }
}
