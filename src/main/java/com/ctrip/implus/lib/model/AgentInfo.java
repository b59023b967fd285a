/*
 * Holds one agent's profile, display settings and the lists of business-type ids that turn chat
 * behaviours on or off, all filled through plain setters. Only setCtripUid changes its input,
 * storing it lowercased through StringUtils. Three static helpers work as a pair set: serialExtStr
 * packs email, localeName and jobPosition into one JSON text, and each deserialize method reads
 * one of those keys back. The helpers touch no instance state, so a caller must pass their results
 * to setEmail, setLocaleName and setJobPosition.
 */
package com.ctrip.implus.lib.model;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.ctrip.implus.lib.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AgentInfo {

    private long id;

    private String loginName;

    private String agentRefId;

    private String ctripUid;

    private String nickName;

    private String avatar;

    private int buId;

    private boolean isDisableSetting;

    private String email;
    private String localeName;
    private String jobPosition;
    private String locale;//语言

    public String getEmail() {
        return email;
    }

    public String getLocaleName() {
        return localeName;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    /**
     * Adds a key only for a non-empty argument, so ("x", "", null) yields {"email":"x"} and three
     * empty arguments yield {}. If building the JSON throws, the exception is logged and an empty
     * string is returned, which each deserialize method then maps to null.
     */
    public static String serialExtStr(String email, String localeName, String jobPosition) {
        try {
            JSONObject jsonObject = new JSONObject();
            // TextUtils.isEmpty is true for both null and "", so neither kind of value becomes a
            // key.
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("email", email);
            }

            if (!TextUtils.isEmpty(localeName)) {
                jsonObject.put("localeName", localeName);
            }

            if (!TextUtils.isEmpty(jobPosition)) {
                jsonObject.put("jobPosition", jobPosition);
            }

            return jsonObject.toString();
        } catch (Exception ex) {
            L.exception(ex);
        }

        return "";
    }

    /**
     * Returns null for null or empty input, for text that does not parse as a JSON object (the
     * parse error is logged) and when the key is absent; otherwise it returns the stored value as
     * a string.
     */
    public static String deserializeEmail(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(ext);
            // Checking has first keeps an absent key from reaching getString, which would throw
            // and put a needless exception in the log.
            if (jsonObject.has("email")) {
                return jsonObject.getString("email");
            }
        } catch (Exception ex) {
            L.exception(ex);
        }

        return null;
    }

    /**
     * Same steps as deserializeEmail for the localeName key: null on empty or unparsable input or
     * on a missing key.
     */
    public static String deserializeLocaleName(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(ext);
            if (jsonObject.has("localeName")) {
                return jsonObject.getString("localeName");
            }
        } catch (Exception ex) {
            L.exception(ex);
        }

        return null;
    }

    /**
     * Mirrors deserializeEmail for the jobPosition key, so all three readers accept the text
     * serialExtStr writes.
     */
    public static String deserializeJobPosition(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(ext);
            if (jsonObject.has("jobPosition")) {
                return jsonObject.getString("jobPosition");
            }
        } catch (Exception ex) {
            L.exception(ex);
        }

        return null;
    }

    //是否显示单聊
    private boolean isShowSingleChat;
    //是否显示系统通知的消息
    private boolean isShowSystemNotify;

    //显示系统通知的业务id列表
    private List<String> systemNotifyBizTypes;

    /**
     * 关闭不转移- C端
     */
    private List<String> c2BCloseTransferMasterAgentBizTypes;

    /**
     * 关闭不转移- B端
     */
    private List<String> o2BNotAllowCloseBizTypes;

    /**
     * 利于个人坐席关闭会话后会保持活跃的业务
     */
    private List<String> bizTypesAllowActiveWhenClose;

    /**
     * url解析成卡片的域名
     */
    private List<String> url2CardDomains;

    private List<String> departments;

    /**
     * 一些公共配置枚举所维护的信息
     */
    private ConfigOptionInfo configOptionInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAgentRefId() {
        return agentRefId;
    }

    public void setAgentRefId(String agentRefId) {
        this.agentRefId = agentRefId;
    }

    public String getCtripUid() {
        return ctripUid;
    }

    public void setCtripUid(String ctripUid) {
        // Stores the value lowercased, so getCtripUid returns the lowercase form and a comparison
        // against it only matches a lowercased id.
        this.ctripUid = StringUtils.toLowerCase(ctripUid);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBuId() {
        return buId;
    }

    public void setBuId(int buId) {
        this.buId = buId;
    }

    public boolean isDisableSetting() {
        return isDisableSetting;
    }

    public void setDisableSetting(boolean disableSetting) {
        isDisableSetting = disableSetting;
    }

    public boolean isShowSingleChat() {
        return isShowSingleChat;
    }

    public void setShowSingleChat(boolean showSingleChat) {
        isShowSingleChat = showSingleChat;
    }

    public List<String> getBizTypesAllowActiveWhenClose() {
        return bizTypesAllowActiveWhenClose;
    }

    /**
     * The list is kept by reference and not copied, so later changes to the caller's list show
     * through the getter; the other list setters work the same way.
     */
    public void setBizTypesAllowActiveWhenClose(List<String> bizTypesAllowActiveWhenClose) {
        this.bizTypesAllowActiveWhenClose = bizTypesAllowActiveWhenClose;
    }

    public boolean isShowSystemNotify() {
        return isShowSystemNotify;
    }

    public void setShowSystemNotify(boolean showSystemNotify) {
        isShowSystemNotify = showSystemNotify;
    }

    public List<String> getSystemNotifyBizTypes() {
        return systemNotifyBizTypes;
    }

    public void setSystemNotifyBizTypes(List<String> systemNotifyBizTypes) {
        this.systemNotifyBizTypes = systemNotifyBizTypes;
    }

    public List<String> getC2BCloseTransferMasterAgentBizTypes() {
        return c2BCloseTransferMasterAgentBizTypes;
    }

    public void setC2BCloseTransferMasterAgentBizTypes(List<String> c2BCloseTransferMasterAgentBizTypes) {
        this.c2BCloseTransferMasterAgentBizTypes = c2BCloseTransferMasterAgentBizTypes;
    }

    public List<String> getO2BNotAllowCloseBizTypes() {
        return o2BNotAllowCloseBizTypes;
    }

    public void setO2BNotAllowCloseBizTypes(List<String> o2BNotAllowCloseBizTypes) {
        this.o2BNotAllowCloseBizTypes = o2BNotAllowCloseBizTypes;
    }

    public void setUrl2CardDomains(List<String> url2CardDomains) {
        this.url2CardDomains = url2CardDomains;
    }

    public List<String> getUrl2CardDomains() {
        return url2CardDomains;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public List<String> getDepartments() {
        return departments;
    }

    public void setDepartments(List<String> departments) {
        this.departments = departments;
    }

    public void setConfigOptionInfo(ConfigOptionInfo configOptionInfo) {
        this.configOptionInfo = configOptionInfo;
    }

    public ConfigOptionInfo getConfigOptionInfo() {
        return configOptionInfo;
    }

    /**
     * Includes every instance field except email, localeName, jobPosition and locale, so those
     * four never appear in this text.
     */
    @Override
    public String toString() {
        return "AgentInfo{" +
                "id=" + id +
                ", loginName='" + loginName + '\'' +
                ", agentRefId='" + agentRefId + '\'' +
                ", ctripUid='" + ctripUid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", buId=" + buId +
                ", isDisableSetting=" + isDisableSetting +
                ", isShowSingleChat=" + isShowSingleChat +
                ", isShowSystemNotify=" + isShowSystemNotify +
                ", systemNotifyBizTypes=" + systemNotifyBizTypes +
                ", c2BCloseTransferMasterAgentBizTypes=" + c2BCloseTransferMasterAgentBizTypes +
                ", o2BNotAllowCloseBizTypes=" + o2BNotAllowCloseBizTypes +
                ", bizTypesAllowActiveWhenClose=" + bizTypesAllowActiveWhenClose +
                ", url2CardDomains=" + url2CardDomains +
                ", departments=" + departments +
                ", configOptionInfo=" + configOptionInfo +
                '}';
    }
}
