/*
 * Holds process-wide chat settings in a single lazily created instance and answers feature
 * questions from a server-supplied ConfigOptionInfo. Plain setters and getters keep session
 * identity (owner, agent, user role, biz code) and mode flags. The feature checks either read the
 * stored owner code or take one as an argument. Per-owner service options are looked up by
 * findConfigDetail and getOptionValue, and agent-level options by agentOptionFlag; all three start
 * from getConfigOptionInfo, which caches the repository's result until clearConfig drops it.
 * Switch options count as on only for the exact value "Y", while some multi-valued options are
 * split on '|' and read by field position.
 */
package app.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.UBTModeType;
import com.ctrip.implus.lib.model.ConfigOptionDetail;
import com.ctrip.implus.lib.model.ConfigOptionInfo;
import com.ctrip.implus.lib.model.ConfigOptionItem;
import com.ctrip.implus.lib.sdkenum.OSType;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.OSUtils;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import app.conversation.AgentRepository;
import app.res.StringResources;

import java.util.Arrays;
import java.util.List;

public class ChatConfig {

    /**
     * Single shared instance handed out by getInstance; the constructor is private, so no other
     * path creates one.
     */
    private static ChatConfig instance;
    /**
     * Cache behind getConfigOptionInfo; null means the next access fetches from AgentRepository,
     * which clearConfig forces.
     */
    private ConfigOptionInfo configOptionInfo;
    private String serviceCode;
    private String channelCode = "32";
    private String agentCode;
    private String teamCode;
    private String ownerCode;
    private String versionName = "1.6.0";
    /**
     * Compared by the isAppId* checks; this default matches none of them, so those checks stay
     * false until setBizCode stores one of their values.
     */
    private String bizCode = "99999";
    private boolean useDebugConfig = false;

    private ChatConfig() {

    }

    /**
     * Double-checked creation: only callers that see null take the class lock, and the second null
     * test stops two threads that both passed the first test from creating two instances.
     */
    public static ChatConfig getInstance() {
        if (instance == null) {
            synchronized (ChatConfig.class) {
                if (instance == null) {
                    instance = new ChatConfig();
                }
            }
        }
        return instance;
    }

    private String userRole;
    private boolean contractorMode;
    private boolean agentMode;
    private boolean viewerMode;
    private boolean chatCloseable;
    private boolean readOnlyMode;
    private String platformCode = "01";
    private UBTModeType ubtMode = UBTModeType.USEUBT_APP;
    private OSType osType;
    private boolean useBackupConfig = false;
    private boolean sessionEnabled = true;
    /**
     * Boxed so that null can mean not yet read from preferences; getIqNotify fills it once and
     * setIqNotify overwrites it.
     */
    private Boolean iqNotify;


    public UBTModeType getUbtMode() {
        return ubtMode;
    }

    public void setUbtMode(UBTModeType ubtMode) {
        this.ubtMode = ubtMode;
    }

    public boolean getUseDebugConfig() {
        return useDebugConfig;
    }

    public void setUseDebugConfig(boolean useDebugConfig) {
        this.useDebugConfig = useDebugConfig;
    }

    public boolean getUseBackupConfig() {
        return useBackupConfig;
    }

    public boolean getSessionEnabled() {
        return sessionEnabled;
    }

    public boolean getContractorMode() {
        return contractorMode;
    }

    public boolean getAgentMode() {
        return agentMode;
    }

    public boolean getViewerMode() {
        return viewerMode;
    }

    public boolean getChatCloseable() {
        return chatCloseable;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    /**
     * Writes ownerCode, not teamCode: this is the value getOwnerCode returns and that the
     * owner-based checks taking no argument, such as isWorkTimeUpdatable, rely on.
     */
    public void setTeamCode(String teamCode) {
        this.ownerCode = teamCode;
    }

    /**
     * Reads teamCode, the field setServiceCode writes; the serviceCode field is instead served by
     * getUserCode and setUserCode.
     */
    public String getServiceCode() {
        return teamCode;
    }

    public void setServiceCode(String serviceCode) {
        this.teamCode = serviceCode;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getUserCode() {
        return serviceCode;
    }

    public void setUserCode(String userCode) {
        this.serviceCode = userCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getVersion() {
        return versionName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Detected once and cached: EMUI when OSUtils reports it, UNKNOW otherwise; later calls return
     * the cached value without checking again.
     */
    public OSType getOsType() {
        if (osType != null) {
            return osType;
        }
        if (OSUtils.isEmui()) {
            osType = OSType.EMUI;
        } else {
            osType = OSType.UNKNOW;
        }
        return osType;

    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    public void setChatCloseable(boolean chatCloseable) {
        this.chatCloseable = chatCloseable;
    }

    public void setContractorMode(boolean contractorMode) {
        this.contractorMode = contractorMode;
    }

    public void setAgentMode(boolean agentMode) {
        this.agentMode = agentMode;
    }

    public void setViewerMode(boolean viewerMode) {
        this.viewerMode = viewerMode;
    }


    public boolean getIqNotify() {
        // Only biz code 1001 can have the flag on; for any other code this returns false without
        // touching preferences.
        if (!getInstance().isAppId1001()) {
            return false;
        }
        if (iqNotify == null) {
            // Loaded lazily from the "abtest" preference file under use_iq_notify, defaulting to
            // false, and then kept in the field.
            iqNotify = SharedPreferencesUtils.getBooleanWithCustomConfigName(ContextHolder.getContext(), "use_iq_notify", false, "abtest");
        }
        return iqNotify;
    }

    public void setIqNotify(boolean iqNotify) {
        this.iqNotify = iqNotify;
        // Persisted so that a fresh process reads the same value back in getIqNotify.
        SharedPreferencesUtils.putBooleanWithCustomConfigName(ContextHolder.getContext(), "use_iq_notify", this.iqNotify, "abtest");
    }

    public void clearConfig() {
        // The next getConfigOptionInfo call refetches the config from AgentRepository.
        configOptionInfo = null;
    }

    public List<String> getB2mcBizTypes(String ownerCode) {
        // Splits the owner's option on semicolons, e.g. "A;B" gives [A, B]; an absent or empty
        // option gives null, not an empty list. The list from Arrays.asList is fixed-size.
        String b2mcBizTypes = getOptionValue("allow_b2mc_biztypes_config", ownerCode);
        if (!TextUtils.isEmpty(b2mcBizTypes)) {
            return Arrays.asList(b2mcBizTypes.split(";"));
        }

        return null;
    }

    public boolean isYouyouSupported(String ownerCode) {
        // With no owner the feature counts as supported, and an owner without the option also gets
        // true, since that is the default passed on.
        if (TextUtils.isEmpty(ownerCode)) {
            return true;
        }
        return getOptionSwitch("support_youyou", ownerCode, true);
    }

    public boolean isScoreSupported(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("support_score", ownerCode, false);
    }

    public boolean isQuickReplySupported(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return true;
        }
        return getOptionSwitch("support_quick_reply", ownerCode, true);
    }

    public boolean isWorkTimeUpdatable() {
        // Agent-level flag for the stored owner; false when there is no owner or no matching
        // option.
        String ownerCode = getOwnerCode();
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return agentOptionFlag("update_work_time", ownerCode, false);
    }

    public boolean isAgentNicknameUpdatable() {
        String ownerCode = getOwnerCode();
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return agentOptionFlag("update_agent_nickname", ownerCode, false);
    }

    public boolean isAgentAvatarUpdatable() {
        String ownerCode = getOwnerCode();
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return agentOptionFlag("update_agent_avatar", ownerCode, false);
    }

    public boolean isAutoReplyUpdatable() {
        String ownerCode = getOwnerCode();
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        // Unlike the other updatable checks, an unconfigured option defaults to true here, though
        // an empty owner still gives false.
        return agentOptionFlag("update_auto_reply", ownerCode, true);
    }

    public boolean isServerSessionShow(String ownerCode) {
        String sessionShowOption = getOptionValue("server_msglist_sessionshow", ownerCode);
        // Only the value "2" turns session display on; "1" or a missing option both give false.
        if (!TextUtils.isEmpty(sessionShowOption)) {
            return TextUtils.equals(sessionShowOption, "2");
        }
        return false;
    }

    public boolean isContractorSessionShow(String ownerCode) {
        String sessionShowOption = getOptionValue("contractor_msglist_sessionshow", ownerCode);
        if (!TextUtils.isEmpty(sessionShowOption)) {
            return TextUtils.equals(sessionShowOption, "2");
        }
        return false;
    }

    public boolean isCustomerInviteAllowedFallback(String ownerCode) {
        // 扩展字段第二个位置1：开启 0：关闭，未有配置默认为开启
        String customerInviteAllowedFallback = getOptionValue("ebk_customer_allowed_to_invite", ownerCode);
        // Example: "1|0" gives false, while "1" or "1|" give true because the split leaves no
        // second field.
        if (!TextUtils.isEmpty(customerInviteAllowedFallback)) {
            String[] list = customerInviteAllowedFallback.split("\\|");
            if (list.length <= 1 || TextUtils.isEmpty(list[1])) {
                return true;
            }
            return list[1].trim().equals("1");
        } else {
            return true;
        }
    }

    public boolean isCustomerInviteAllowed(String ownerCode) {
        // 扩展字段第一个位置1：开启 0：关闭，未有配置默认为关闭
        String customerInviteAllowed = getOptionValue("ebk_customer_allowed_to_invite", ownerCode);
        // Fields are trimmed, so "1|0" and " 1 |0" give true, "0|1" gives false, and a missing
        // option or an empty first field gives false.
        if (!TextUtils.isEmpty(customerInviteAllowed)) {
            String[] list = customerInviteAllowed.split("\\|");
            if (list.length <= 0 || TextUtils.isEmpty(list[0])) {
                return false;
            }
            return list[0].trim().equals("1");
        }
        return false;
    }

    public boolean isHarassmentReportOn(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("report_harassment", ownerCode, false);
    }

    public boolean isInsuranceRecommendationShown(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("show_insurance_recommendation", ownerCode, false);
    }

    public boolean isInvitePageShown(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("show_invite_page", ownerCode, false);
    }

    public boolean isDriverOrderShown(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("show_driver_order", ownerCode, false);
    }

    public boolean isEmojiEnabled() {
        String ownerCode = getOwnerCode();
        // With no owner emoji stay enabled, but once an owner is set an unconfigured flag means
        // disabled, because the default passed here is false.
        if (TextUtils.isEmpty(ownerCode)) {
            return true;
        }
        return agentOptionFlag("emojiFlag", ownerCode, false);
    }

    public boolean isReadStatusDisplayed(String ownerCode) {
        if (TextUtils.isEmpty(getOwnerCode())) {
            return true;
        }
        return getOptionSwitch("display_msg_read_status", ownerCode, true);
    }

    public int getRelativeQuestionsSize(String ownerCode) {
        // The default of 3 is kept when the option is missing, not a number, or not positive: "5"
        // gives 5, while "0" and "abc" give 3, the parse error being printed and swallowed.
        int ret = 3;
        ConfigOptionDetail configOptionDetail = findConfigDetail("relative_questions_size", ownerCode);
        if (configOptionDetail != null) {
            try {
                int size = Integer.parseInt(configOptionDetail.getOptionValue());
                if (size > 0) {
                    ret = size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean isViewWorkTimeEnabled() {
        String ownerCode = getOwnerCode();
        if (TextUtils.isEmpty(ownerCode)) {
            return true;
        }
        return agentOptionFlag("view_work_time", ownerCode, true);
    }

    public String getPromptMessage(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            // With no owner the localized default text is used; I18nStrings falls back to the held
            // application context when given null.
            return I18nStrings.getInstance().getI18nString(null, StringResources.key_implus_prompt_message);
        }
        String promptMessage = getOptionValue("prompt_message_content", ownerCode);
        if (!TextUtils.isEmpty(promptMessage)) {
            return promptMessage;
        }
        return I18nStrings.getInstance().getI18nString(null, StringResources.key_implus_prompt_message);
    }

    public boolean isPromptMessageShown(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("show_prompt_message", ownerCode, false);
    }

    public boolean isRelativeQuestionsOn(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("relative_questions_switch", ownerCode, false);
    }

    public boolean isVoiceMessageSendable(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return true;
        }
        return getOptionSwitch("send_voice_message", ownerCode, true);
    }

    public boolean isSilenceEmailNoticeShown() {
        String ownerCode = getOwnerCode();
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return agentOptionFlag("send_silence_email_notice_entry", ownerCode, false);
    }

    public boolean getReadOnlyMode() {
        return readOnlyMode;
    }

    public boolean isSpecialAppId() {
        // True for biz codes 5206 and 5325 only.
        return isAppId5206() || isAppId5325();
    }

    public boolean isAppId5206() {
        return "5206".equals(bizCode);
    }

    public boolean isAppId5325() {
        return "5325".equals(bizCode);
    }

    public boolean isAppId5188() {
        return "5188".equals(bizCode);
    }

    public boolean isAppId1001() {
        return "1001".equals(bizCode);
    }

    /**
     * Whether the chat title bar shows the vendor's name (option show_vendor_name of the owner).
     */
    public boolean isVendorNameShown() {
        return getOptionSwitch("show_vendor_name", getOwnerCode(), false);
    }

    public boolean isOverSupportScoreOn(String ownerCode) {
        if (TextUtils.isEmpty(getOwnerCode())) {
            return true;
        }
        return getOptionSwitch("over_support_score", ownerCode, false);
    }

    public boolean isVideoCheckOn(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("ebk_send_video_check", ownerCode, false);
    }

    public boolean isPassthrough(String ownerCode) {
        return true;
    }

    public boolean isAgentCloseableChatFirst(String ownerCode) {
        String closeableChatFirst = getOptionValue("agent_closeable_chat", ownerCode);
        // The raw option value is reported to the trace log before parsing, even when it is null.
        ImTraceLogger.reportVdrOption(ownerCode, "agent_closeable_chat", closeableChatFirst);

        // The first '|' field decides, and any missing piece defaults to true: "0|1" gives false,
        // "1|0" gives true, and an absent option gives true.
        if (!TextUtils.isEmpty(closeableChatFirst)) {
            String[] list = closeableChatFirst.split("\\|");
            if (list.length <= 0 || TextUtils.isEmpty(list[0])) {
                return true;
            }
            return list[0].trim().equals("1");
        } else {
            return true;
        }
    }

    public boolean isAgentCloseableChatSecond(String ownerCode) {
        // 扩展字段第二个位置1：开启 0：关闭，未有配置默认为开启
        String closeableChatSecond = getOptionValue("agent_closeable_chat", ownerCode);
        ImTraceLogger.reportVdrOption(ownerCode, "agent_closeable_chat", closeableChatSecond);
        // Same option as isAgentCloseableChatFirst, read at the second field: "1|0" gives false,
        // "1" gives true.
        if (!TextUtils.isEmpty(closeableChatSecond)) {
            String[] list = closeableChatSecond.split("\\|");
            if (list.length <= 1 || TextUtils.isEmpty(list[1])) {
                return true;
            }
            return list[1].trim().equals("1");
        } else {
            return true;
        }
    }

    public boolean isMessageTranslateOn(String ownerCode) {
        if (TextUtils.isEmpty(ownerCode)) {
            return false;
        }
        return getOptionSwitch("translate_message", ownerCode, false);
    }

    public String getRoleDisplayName(String ownerCode, String role) {
        try {
            // The option holds a JSON object keyed by role; the result is the string under role,
            // or null when the option or the key is missing or the JSON fails to parse, since the
            // exception is swallowed.
            String option = getOptionValue("role_display_name", ownerCode);
            if (TextUtils.isEmpty(option)) {
                return null;
            }
            JSONObject jsonObject = JSON.parseObject(option);
            return jsonObject.getString(role);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isLeaderRole() {
        // Exact, case-sensitive match on the stored role.
        return TextUtils.equals("LEADER", userRole);
    }

    /**
     * 坐席配置项开关判断
     *
     * @param key       配置项key
     * @param ownerCode 坐席配置所属code
     * @param def       默认值
     * @return 配置值为Y返回true，反之false，未配置返回默认值
     */
    private boolean agentOptionFlag(String key, String ownerCode, boolean def) {
        // Unlike findConfigDetail, this reads the single agent-level item, and its owner
        // comparison ignores case.
        ConfigOptionInfo optionInfo = getConfigOptionInfo();
        if (optionInfo == null) {
            return def;
        }
        ConfigOptionItem agentOption = optionInfo.getAgentOption();
        if (agentOption == null) {
            return def;
        }
        if (StringUtils.isEqualsIgnoreCase(agentOption.getOwnerCode(), ownerCode)) {
            List<ConfigOptionDetail> optionDetails = agentOption.getVenOptionList();
            if (optionDetails == null) {
                return def;
            }
            // The first detail with the key decides: any value other than exactly "Y", such as "y"
            // or "N", gives false rather than the default.
            for (ConfigOptionDetail detail : optionDetails) {
                if (detail != null && TextUtils.equals(key, detail.getOptionCode())) {
                    return TextUtils.equals("Y", detail.getOptionValue());
                }
            }
        }
        //扩展字段没配置，返回默认
        return def;
    }

    /**
     * optionCode 对应的配置启用状态
     *
     * @param optionCode 对应optionCode
     * @param ownerCode  配置所属code
     * @param def        默认值
     * @return optionCode 对应的配置启用状态
     */
    public boolean getOptionSwitch(String optionCode, String ownerCode, boolean def) {
        // An existing detail with any value other than exactly "Y" gives false; only a missing
        // detail gives def.
        ConfigOptionDetail detail = findConfigDetail(optionCode, ownerCode);
        if (detail != null && TextUtils.equals(optionCode, detail.getOptionCode())) {
            return TextUtils.equals("Y", detail.getOptionValue());
        }
        return def;
    }

    /**
     * 查找optionCode 对应Detail
     *
     * @param optionCode 对应optionCode
     * @param ownerCode  配置所属code
     * @return ConfigOptionDetail
     */
    public ConfigOptionDetail findConfigDetail(String optionCode, String ownerCode) {
        ConfigOptionDetail detail = null;
        ConfigOptionInfo optionInfo = getConfigOptionInfo();
        if (optionInfo == null) {
            return null;
        }
        List<ConfigOptionItem> serviceTypeOptions = optionInfo.getServiceTypeOptions();
        if (serviceTypeOptions != null && serviceTypeOptions.size() > 0) {
            // Owner codes are compared case-sensitively, and the break after the first matching
            // owner ends the search, so a later item with the same owner is never consulted even
            // when the first lacks the option.
            for (ConfigOptionItem serviceOption : serviceTypeOptions) {
                if (TextUtils.equals(serviceOption.getOwnerCode(), ownerCode)) {
                    List<ConfigOptionDetail> optionDetails = serviceOption.getVenOptionList();
                    if (optionDetails != null && optionDetails.size() > 0) {
                        for (ConfigOptionDetail optionDetail : optionDetails) {
                            if (optionDetail != null && TextUtils.equals(optionCode, optionDetail.getOptionCode())) {
                                detail = optionDetail;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return detail;
    }

    /**
     * 获取配置选项信息
     *
     * @return ConfigOptionInfo
     */
    public ConfigOptionInfo getConfigOptionInfo() {
        // A null result from the repository is not cached, so each call retries until a config is
        // available.
        if (configOptionInfo == null) {
            configOptionInfo = AgentRepository.getInstance().getConfigOptionInfo();
        }
        return configOptionInfo;
    }


    private String getOptionValue(String optionCode, String ownerCode) {
        ConfigOptionInfo optionInfo = getConfigOptionInfo();
        if (optionInfo == null) {
            return null;
        }
        List<ConfigOptionItem> serviceTypeOptions = optionInfo.getServiceTypeOptions();
        if (serviceTypeOptions == null || serviceTypeOptions.size() == 0) {
            return null;
        }
        List<ConfigOptionDetail> optionDetails = null;
        // Same rule as findConfigDetail: only the first item with this owner is searched, and a
        // missing config, owner or option gives null.
        for (ConfigOptionItem serviceOption : serviceTypeOptions) {
            if (TextUtils.equals(serviceOption.getOwnerCode(), ownerCode)) {
                optionDetails = serviceOption.getVenOptionList();
                break;
            }
        }
        if (optionDetails == null) {
            return null;
        }
        for (ConfigOptionDetail optionDetail : optionDetails) {
            if (TextUtils.equals(optionCode, optionDetail.getOptionCode())) {
                return optionDetail.getOptionValue();
            }
        }
        return null;
    }
}
