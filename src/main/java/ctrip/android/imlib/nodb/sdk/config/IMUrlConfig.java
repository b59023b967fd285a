/*
 * Builds the endpoint URLs the SDK calls, choosing the host from IMSDK.getSDKOptions().envType on
 * every call. Most SOA endpoints are the per-environment base from getBaseSOAUrlWithServiceCode,
 * using the configured IMSDKConfig service code, followed by a method name. A few endpoints pass
 * their own fixed service code instead. Uploads and the location page have their own environment
 * switches, and the map signature URL is fixed. No result is cached, so a change of environment or
 * service code applies to the next URL built.
 */
package ctrip.android.imlib.nodb.sdk.config;

import ctrip.android.imlib.nodb.sdk.IMSDK;
import ctrip.android.imlib.nodb.sdk.db.util.IMLogger;

import java.util.Locale;

public class IMUrlConfig {

    private static IMLogger logger = IMLogger.getLogger(IMUrlConfig.class);


    private static String getBaseSOAUrl() {
        // The service code is read at each call, so IMSDKConfig.setServiceCode redirects every
        // endpoint built through this method.
        return getBaseSOAUrlWithServiceCode(IMSDKConfig.getServiceCode());
    }

    private static String getBaseSOAUrlWithServiceCode(int serviceCode) {
        String url = "";
        // Only FAT, UAT and PRD have their own cases. Any other env type, LPT included, falls to
        // default, which gives the same https URL as PRD.
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = String.format(Locale.getDefault(), "http://gateway.fat.test.example/restapi/soa2/%d/json/", serviceCode);
                break;
            case UAT:
                url = String.format(Locale.getDefault(), "http://gateway.uat.test.example/restapi/soa2/%d/json/", serviceCode);
                break;
            case PRD:
                url = String.format(Locale.getDefault(), "https://m.travel.example/restapi/soa2/%d/json/", serviceCode);
                break;
            default:
                url = String.format(Locale.getDefault(), "https://m.travel.example/restapi/soa2/%d/json/", serviceCode);
                break;
        }
        // Every base URL built here is logged at debug level, so each endpoint getter that goes
        // through it also logs.
        logger.d("base soa url is : " + url);
        return url;
    }


    /**
     * 批量获取历史消息的url
     *
     * @return
     */
    public static String getConversationLatestMessagesUrlINBulk() {

        return getBaseSOAUrl() + "getLatestMessageInBulk";
    }

    public static String getSendHttpMessageUrl() {
        return getBaseSOAUrl() + "sendMessage";
    }

    public static String getGroupMessagesByGidSentUid() {
        return getBaseSOAUrl() + "getGroupMessagesByGidSentUid";
    }

    public static String getRemoveConversationUrl() {

        return getBaseSOAUrl() + "RemoveConversation";
    }

    public static String getAdviceOfReadUrl() {

        return getBaseSOAUrl() + "putAdviceOfReadByMsgId";
    }

    public static String getQuitGroupUrl() {

        return getBaseSOAUrl() + "quitGroup";
    }

    public static String getSetMyNickNameInGroupUrl() {

        return getBaseSOAUrl() + "updateGroupConfig";
    }

    public static String getGroupSettingInfoURL() {
        return getBaseSOAUrl() + "getPartnerDetail";
    }

    public static String getMuteConversationStatusUrl() {

        return getBaseSOAUrl() + "updateMsgBlockConfig";
    }

    public static String getUserInfoUrl() {
        return getBaseSOAUrl() + "getPartnerInfo";
    }

    public static String getVoiceUploadUrl() {
        String url = "";
        // Voice upload URLs do not depend on any service code. With no LPT case, LPT gets the
        // production upload host.
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://voice.fat.test.example/voice/v1/api/";
                break;
            case UAT:
                url = "http://voice.uat.test.example/voice/v1/api/";
                break;
            case PRD:
                url = "https://upload.travel.example/voice/v1/api/";
                break;
            default:
                url = "https://upload.travel.example/voice/v1/api/";
                break;
        }
        logger.d("voice upload url is : " + url);
        return url;
    }

    public static String getNewImageUploadUrl() {
        String url = "";
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://image.fat.test.example/image/v1/api/";
                break;
            case UAT:
                url = "http://image.uat.test.example/image/v1/api/";
                break;
            case PRD:
                url = "https://upload.travel.example/image/v1/api/";
                break;
            default:
                url = "https://upload.travel.example/image/v1/api/";
                break;
        }
        logger.d("image upload url is : " + url);
        return url;
    }

    public static String getVideoUploadUrl() {
        String url = "";
        // Unlike the voice and image switches, this one has an LPT case, so LPT gets its own video
        // host here.
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://video.fat.test.example/video/v1/api/";
                break;
            case UAT:
                url = "http://video.uat.test.example/video/v1/api/";
                break;
            case LPT:
                url = "http://video.lpt.test.example/video/v1/api/";
                break;
            case PRD:
                url = "https://upload.travel.example/video/v1/api/";
                break;
            default:
                url = "https://upload.travel.example/video/v1/api/";
                break;
        }

        logger.d("video upload url is : " + url);
        return url;
    }

    public static String getGroupMembersUrl() {
        return getBaseSOAUrl() + "getGroupMembersEn";
    }

    /**
     * 创建聊天中的话题url
     *
     * @return
     */
    public static String getCreateThreadUrl() {
        return getBaseSOAUrl() + "createThread";
    }

    public static String getThreadInfoUrl() {
        return getBaseSOAUrl() + "getThread";
    }

    public static String getDeleteMessageUrl() {
        return getBaseSOAUrl() + "removeMessage";
    }

    public static String getLatestConversationsUrl() {
        return getBaseSOAUrl() + "getLatestConversation";
    }

    public static String getMessageCenterList() {
        // The fixed service code 10612 bypasses IMSDKConfig.getServiceCode(), but the environment
        // still picks the host and scheme. deleteMessageCenterInfo uses the same code.
        String url = getBaseSOAUrlWithServiceCode(10612) + "getMainMsgList";
        logger.d("messagecenter list url is : " + url);
        return url;
    }

    public static String deleteMessageCenterInfo() {
        String url = getBaseSOAUrlWithServiceCode(10612) + "deleteMsgService";
        logger.d("deleteMessageCenterInfo url is : " + url);
        return url;
    }

    /**
     * 显示位置的外链地址
     *
     * @return
     */
    public static String getShowLocationUrlPrefix() {
        String url = "";
        // Returns a page address with no trailing slash, unlike the API bases above.
        switch (IMSDK.getSDKOptions().envType) {
            case FAT:
                url = "http://m.fat.test.example/webapp/cchat/location/showlocation";
                break;
            case UAT:
                url = "http://m.uat.test.example/webapp/cchat/location/showlocation";
                break;
            case PRD:
                url = "https://m.travel.example/webapp/cchat/location/showlocation";
                break;
            default:
                url = "https://m.travel.example/webapp/cchat/location/showlocation";
                break;
        }
        logger.d("getShowLocationUrlPrefix is : " + url);
        return url;
    }

    public static String getAllOPStatusURL() {
        return getBaseSOAUrl() + "getChatPartnerStatus";
    }

    /**
     * car提供的快捷语
     *
     * @return
     */
    public static String getCarTipUrl() {
        // Uses the fixed service code 11036 instead of the configured one.
        String url = getBaseSOAUrlWithServiceCode(11036) + "imWords";
        logger.d("getCarTipUrl is : " + url);
        return url;
    }

    public static String getContactUrl() {
        String url = getBaseSOAUrl() + "viewContacts";
        logger.d("getContactUrl is : " + url);
        return url;
    }

    public static String updateContactUrl() {
        String url = getBaseSOAUrl() + "updateContacts";
        logger.d("updateContactUrl is : " + url);
        return url;
    }

    public static String getNearbyPOIUrl() {
        // Uses the fixed service code 12378, and the environment still chooses the host.
        return getBaseSOAUrlWithServiceCode(12378) + "searchNearbyPOI";
    }

    public static String getGoogleStaticMapUrl() {

        // Returned unchanged for every environment, always the https production URL.
        return "https://m.travel.example/restapi/soa2/12901/json/getSignatureUrl";
    }

    public static String getRecNickNameURL() {

        // The fixed service code 13213 is shared with getSubmitNickURL.
        return getBaseSOAUrlWithServiceCode(13213) + "getRecommendNickName";
    }

    public static String getSubmitNickURL() {

        return getBaseSOAUrlWithServiceCode(13213) + "submitNickName";
    }

    public static String getRevokeMessageURL() {

        return getBaseSOAUrl() + "recallMessage";
    }

    public static String getIMLogOutURL() {
        // Uses the fixed service code 13229 instead of the configured one.
        return getBaseSOAUrlWithServiceCode(13229) + "logoutFromClient";
    }
}
