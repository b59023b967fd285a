/*
 * Models the logged-in agent record as received and turns it into the library's AgentInfo. The
 * fields are filled through the setters. toBusinessModel then copies each one into a new AgentInfo
 * and binds the venAgentOption JSON to a ConfigOptionInfo. No state is shared between calls: each
 * call builds a fresh AgentInfo from the field values at that moment.
 */
package com.ctrip.implus.lib.network.model;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.ConfigOptionInfo;
import java.util.List;

/**
 * The logged-in vendor agent as the services return it, with its raw option config.
 */
public class VenAgent {
    /**
     * Primitive, so an unset id is 0 and is passed to AgentInfo as 0.
     */
    private long id;
    private String loginName;
    /**
     * Identifier strings are copied verbatim; none is checked for null or empty.
     */
    private String agentRefId;
    private String ctripUid;
    private String nickName;
    private String avatar;
    private int buId;
    private String email;
    /**
     * locale and localeName are two independent strings, and nothing here keeps them consistent
     * with each other.
     */
    private String locale;
    private String localeName;
    private String jobPosition;
    /**
     * These three flags read as false when unset and are copied as is.
     */
    private boolean disableSetting;
    private boolean showSingleChat;
    private boolean showSystemNotify;
    /**
     * These biz-type lists and the domain and department lists are stored as the references given
     * and handed on to AgentInfo the same way, with null kept as null. Nothing here copies, sorts
     * or removes duplicates from them.
     */
    private List<String> bizTypesAllowActiveWhenClose;
    private List<String> systemNotifyBizTypes;
    private List<String> c2BCloseTransferMasterAgentBizTypes;
    private List<String> o2BNotAllowCloseBizTypes;
    private List<String> url2CardDomains;
    private List<String> departments;
    /**
     * Kept as a raw fastjson JSONObject and bound to ConfigOptionInfo only inside toBusinessModel;
     * null means no option config was given.
     */
    private JSONObject venAgentOption;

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
        this.ctripUid = ctripUid;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public boolean isDisableSetting() {
        return disableSetting;
    }

    public void setDisableSetting(boolean disableSetting) {
        this.disableSetting = disableSetting;
    }

    public boolean isShowSingleChat() {
        return showSingleChat;
    }

    public void setShowSingleChat(boolean showSingleChat) {
        this.showSingleChat = showSingleChat;
    }

    public boolean isShowSystemNotify() {
        return showSystemNotify;
    }

    public void setShowSystemNotify(boolean showSystemNotify) {
        this.showSystemNotify = showSystemNotify;
    }

    public List<String> getBizTypesAllowActiveWhenClose() {
        return bizTypesAllowActiveWhenClose;
    }

    public void setBizTypesAllowActiveWhenClose(List<String> bizTypesAllowActiveWhenClose) {
        this.bizTypesAllowActiveWhenClose = bizTypesAllowActiveWhenClose;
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

    public List<String> getUrl2CardDomains() {
        return url2CardDomains;
    }

    public void setUrl2CardDomains(List<String> url2CardDomains) {
        this.url2CardDomains = url2CardDomains;
    }

    public List<String> getDepartments() {
        return departments;
    }

    public void setDepartments(List<String> departments) {
        this.departments = departments;
    }

    public JSONObject getVenAgentOption() {
        return venAgentOption;
    }

    public void setVenAgentOption(JSONObject venAgentOption) {
        this.venAgentOption = venAgentOption;
    }

    /**
     * Builds a new AgentInfo on every call and copies each field across one to one. A field
     * reassigned on this VenAgent after the call reaches an AgentInfo only through another call.
     */
    public AgentInfo toBusinessModel() {
        AgentInfo info = new AgentInfo();
        info.setId(id);
        info.setLoginName(loginName);
        info.setAgentRefId(agentRefId);
        info.setCtripUid(ctripUid);
        info.setNickName(nickName);
        info.setAvatar(avatar);
        // buId is an int here and goes to AgentInfo.setBuId unchanged.
        info.setBuId(buId);
        info.setEmail(email);
        info.setLocale(locale);
        info.setLocaleName(localeName);
        info.setJobPosition(jobPosition);
        info.setDisableSetting(disableSetting);
        info.setShowSingleChat(showSingleChat);
        info.setShowSystemNotify(showSystemNotify);
        info.setBizTypesAllowActiveWhenClose(bizTypesAllowActiveWhenClose);
        info.setSystemNotifyBizTypes(systemNotifyBizTypes);
        info.setC2BCloseTransferMasterAgentBizTypes(c2BCloseTransferMasterAgentBizTypes);
        info.setO2BNotAllowCloseBizTypes(o2BNotAllowCloseBizTypes);
        info.setUrl2CardDomains(url2CardDomains);
        info.setDepartments(departments);
        // The option is converted only when present. With null, setConfigOptionInfo is never
        // called and the AgentInfo keeps whatever value it starts with.
        if (venAgentOption != null) {
            // toJavaObject maps the JSON object's keys onto ConfigOptionInfo's properties in one
            // step.
            info.setConfigOptionInfo(venAgentOption.toJavaObject(ConfigOptionInfo.class));
        }
        return info;
    }
}
