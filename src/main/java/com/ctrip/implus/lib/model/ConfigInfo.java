/*
 * Groups the settings the kit is configured with into one mutable bean. The only constructor takes
 * seven of them. The sub-environment, the i18n flag and the UBT mode are set only through their
 * setters, so until then they hold null, false and null.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.logtrace.UBTModeType;
import com.ctrip.implus.lib.sdkenum.IMPlusEnv;

public class ConfigInfo {
    private String appId;
    private String clientId;
    private String appVersion;
    private IMPlusEnv environment;
    private boolean debug;
    private boolean enableMsgNotify;
    private String channel;
    /**
     * Like ubtModeType, the constructor does not set this field, so it stays null until setSubEnv
     * is called.
     */
    private String subEnv;
    private boolean needI18N;
    /**
     * Stays null unless setUbtModeType is called, so code that reads it must handle a missing
     * mode.
     */
    private UBTModeType ubtModeType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public IMPlusEnv getEnvironment() {
        return environment;
    }

    public void setEnvironment(IMPlusEnv environment) {
        this.environment = environment;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isEnableMsgNotify() {
        return enableMsgNotify;
    }

    public void setEnableMsgNotify(boolean enableMsgNotify) {
        this.enableMsgNotify = enableMsgNotify;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubEnv() {
        return subEnv;
    }

    public void setSubEnv(String subEnv) {
        this.subEnv = subEnv;
    }

    public boolean isNeedI18N() {
        return needI18N;
    }

    public void setNeedI18N(boolean needI18N) {
        this.needI18N = needI18N;
    }

    public UBTModeType getUbtModeType() {
        return ubtModeType;
    }

    public void setUbtModeType(UBTModeType ubtModeType) {
        this.ubtModeType = ubtModeType;
    }

    /**
     * There is no no-argument constructor, so every instance starts from these seven values; null
     * strings or a null environment are stored as given, without checks.
     */
    public ConfigInfo(String appId, String clientId, String appVersion, IMPlusEnv environment, boolean debug,
                      boolean enableMsgNotify, String channel) {
        this.appId = appId;
        this.clientId = clientId;
        this.appVersion = appVersion;
        this.environment = environment;
        this.debug = debug;
        this.enableMsgNotify = enableMsgNotify;
        this.channel = channel;
    }
}
