/*
 * Builds the relative SOA endpoint paths used by the SDK's HTTP calls. Each path is a
 * serviceCode/json/ prefix followed by an operation name. Most operations read the service code
 * from IMSDKConfig on every call, so a later setServiceCode redirects them. The static map,
 * message-center deletion, nearby POI and hot-word paths pin their own codes instead. The
 * navigation path is a fixed string, and no host or scheme is added anywhere here.
 */
package ctrip.android.imlib.sdk.config;

import ctrip.android.imlib.sdk.db.util.IMLogger;

import java.util.Locale;

/**
 * 类名 : IMUrlConfig
 * 类描述 : Url配置
 */
public class IMUrlConfig {

    /**
     * 获得导航路径
     *
     * @return
     */
    public static String getNaviUrl() {
        // Constant path, not built from the configured service code, though it has the same
        // code/json/ shape as the others.
        return "18088/json/getImServer";
    }

    /**
     * 获得会话详情URL
     *
     * @return
     */
    public static String getLatestConversationsUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        // With the default service code this yields 11679/json/getLatestConversation.
        sb.append("getLatestConversation");
        return sb.toString();
    }

    /**
     * 获得会话消息详情
     *
     * @return
     */
    public static String getConversationLatestMessagesUrlINBulk() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("getLatestMessageInBulk");
        return sb.toString();
    }

    /**
     * 获得删除消息详情URL
     *
     * @return
     */
    public static String getDeleteMessageUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        // Follows the same prefix-plus-operation pattern; with the default code this gives
        // 11679/json/removeMessage.
        sb.append("removeMessage");
        return sb.toString();
    }

    /**
     * 发送消息URL
     *
     * @return
     */
    public static String getSendHttpMessageUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("sendMessage");
        return sb.toString();
    }

    /**
     * 获得用户信息的URL
     *
     * @return
     */
    public static String getUserInfoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("getPartnerInfo");
        return sb.toString();
    }


    /**
     * 撤回消息
     *
     * @return
     */
    public static String getRevokeMessageURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("recallMessage");
        return sb.toString();
    }

    /**
     * 创建话题URL
     *
     * @return
     */
    public static String getCreateThreadUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("createThread");
        return sb.toString();
    }

    /**
     * 退出群组
     *
     * @return
     */
    public static String getQuitGroupUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("quitGroup");
        return sb.toString();
    }

    /**
     * 获取话题详情
     *
     * @return
     */
    public static String getThreadInfoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("getThread");
        return sb.toString();
    }

    /**
     * removeConversation
     *
     * @return
     */
    public static String getRemoveConversationUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("RemoveConversation");
        return sb.toString();
    }

    public static String getStaticMapUrl() {
        StringBuilder sb = new StringBuilder();
        // Always 11679, whatever setServiceCode stored; parsing the literal simply yields that
        // int.
        String serviceCode = "11679";
        sb.append(getBaseSOAUrlWithServiceCode(Integer.parseInt(serviceCode)));
        sb.append("getLocationStaticUrl");
        return sb.toString();
    }

    /**
     * 获得基本Url，格式为serviceCode/json/
     *
     * @return
     */
    private static String getBaseSOAUrl() {
        // Read on every call, so a service code changed at runtime applies to the next path built.
        int serviceCode = IMSDKConfig.getServiceCode();
        return getBaseSOAUrlWithServiceCode(serviceCode);
    }

    /**
     * 打开群设置页面的URL
     */
    public static String getGroupSettingInfoURL() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("getPartnerDetail");
        return sb.toString();
    }

    /**
     * 设置群内昵称
     *
     * @return
     */
    public static String getSetMyNickNameInGroupUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("updateGroupConfig");
        return sb.toString();
    }

    /**
     * 获得群成员列表
     *
     * @return
     */
    public static String getGroupMembersUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("getGroupMembersEn");
        return sb.toString();
    }

    /**
     * 获得群定向消息列表
     *
     * @return
     */
    public static String getGroupMessagesByGidSentUid() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("getGroupMessagesByGidSentUid");
        return sb.toString();
    }

    /**
     * 批量删除消息中心消息
     *
     * @return
     */
    public static String deleteMessageCenterInfoV3() {
        StringBuilder sb = new StringBuilder();
        // Pinned to service code 10612, giving 10612/json/DeleteAppMessages regardless of
        // configuration.
        sb.append(getBaseSOAUrlWithServiceCode(10612));
        sb.append("DeleteAppMessages");
        String url = sb.toString();
        // Logs the full path each time it is built, in addition to the prefix logged by
        // getBaseSOAUrlWithServiceCode.
        LOGGER.d("deleteMessageCenterInfo url is : " + url);
        return url;
    }

    /**
     * 获取设置静音/取消静音URL
     *
     * @return
     */
    public static String getMuteConversationStatusUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("updateMsgBlockConfig");
        return sb.toString();
    }

    public static String getAdviceOfReadUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("putAdviceOfReadByMsgId");
        return sb.toString();
    }

    /**
     * 附近POI获取URL
     *
     * @return
     */
    public static String getNearbyPOIUrl() {
        StringBuilder sb = new StringBuilder();
        // Pinned to 12378, giving 12378/json/searchNearbyPOI.
        sb.append(getBaseSOAUrlWithServiceCode(12378));
        sb.append("searchNearbyPOI");
        return sb.toString();
    }

    /**
     * 获取用户联系人列表
     */
    public static String getContactUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("viewContacts");
        String url = sb.toString();
        // Logs the built path, for example 11679/json/viewContacts with the default code.
        LOGGER.d("getContactUrl is : " + url);
        return url;
    }

    /**
     * 添加用户
     */
    public static String updateContactUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseSOAUrl());
        sb.append("updateContacts");
        String url = sb.toString();
        LOGGER.d("updateContactUrl is : " + url);
        return url;
    }

    /**
     * 获取热词列表
     *
     * @return
     */
    public static String getCarTipUrl() {
        StringBuilder sb = new StringBuilder();
        // Pinned to 11036, giving 11036/json/imWords.
        sb.append(getBaseSOAUrlWithServiceCode(11036));
        sb.append("imWords");
        String url = sb.toString();
        LOGGER.d("getCarTipUrl is : " + url);
        return url;
    }

    public static String getBaseSOAUrlWithServiceCode(int serviceCode) {
        StringBuilder lSsBuilder = new StringBuilder();
        // The locale is passed, but the only placeholder takes a string already formed by
        // String.valueOf, so the digits never change; 11679 becomes 11679/json/.
        lSsBuilder.append(String.format(Locale.getDefault(), "%s/json/", String.valueOf(serviceCode)));
        String string = lSsBuilder.toString();
        LOGGER.d("base soa url is : " + string);
        return string;
    }

    /**
     * Declared after the methods, yet initialized when the class loads, before any static method
     * can be called from outside.
     */
    private static IMLogger LOGGER = IMLogger.getLogger(IMUrlConfig.class);
}
