/*
 * Keeps the local database copy of agent records in step with the AgentInfo model. toAgent and
 * toAgentInfo convert between the two forms. Each list field and the option config are stored as
 * JSON text, and email, locale name and job position are packed into one extra string. insertAgent
 * and updateAgent use these conversions to upsert by agent id, while the query and profile methods
 * look rows up by agent uid. Writes go through the write session and most lookups through the read
 * session from BaseDaoHelper, and the single shared instance is created lazily under the class
 * lock.
 */
package app.conversation;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.database.model.Agent;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.ConfigOptionInfo;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.List;

import app.account.ImUserSession;

/**
 * 坐席 Repository
 */
public class AgentRepository extends BaseDaoHelper {


    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls cannot
     * build two of them.
     */
    private static AgentRepository instance;

    private AgentRepository() {
    }

    public static synchronized AgentRepository getInstance() {
        if (instance == null) {
            instance = new AgentRepository();
        }
        return instance;
    }

    /**
     * Builds a fresh entity from the model without setting any database key, so the caller decides
     * whether to insert it. Each list field and the option config become JSON text, or an empty
     * string when null; an empty list becomes the text "[]" rather than an empty string. Returns
     * null for null input.
     */
    public Agent toAgent(AgentInfo agentInfo) {
        if (agentInfo != null) {
            Agent agent = new Agent();
            agent.setAgent_id(agentInfo.getId());
            agent.setAgent_uid(agentInfo.getCtripUid());
            agent.setBu_id((long) agentInfo.getBuId());
            agent.setLogin_name(agentInfo.getLoginName());
            agent.setNick_name(agentInfo.getNickName());
            agent.setAgent_ref_id(agentInfo.getAgentRefId());
            agent.setAvatar(agentInfo.getAvatar());
            agent.setDisable_setting(agentInfo.isDisableSetting());
            agent.setShow_single_chat_tab(agentInfo.isShowSingleChat());
            agent.setShow_system_notice_tab(agentInfo.isShowSystemNotify());
            // A null list is stored as an empty string so that toAgentInfo can map it back to
            // null; the six JSON columns below follow the same convention.
            agent.setSystem_notify_biz_types(agentInfo.getSystemNotifyBizTypes() != null ? JSON.toJSONString(agentInfo.getSystemNotifyBizTypes()) : "");
            agent.setC2b_close_transfer_master_biz_types(agentInfo.getC2BCloseTransferMasterAgentBizTypes() != null ? JSON.toJSONString(agentInfo.getC2BCloseTransferMasterAgentBizTypes()) : "");
            agent.setO2b_not_allow_close_biz_types(agentInfo.getO2BNotAllowCloseBizTypes() != null ? JSON.toJSONString(agentInfo.getO2BNotAllowCloseBizTypes()) : "");
            agent.setBiz_type_allow_active_when_close(agentInfo.getBizTypesAllowActiveWhenClose() != null ? JSON.toJSONString(agentInfo.getBizTypesAllowActiveWhenClose()) : "");
            agent.setUrl_to_card_domains(agentInfo.getUrl2CardDomains() != null ? JSON.toJSONString(agentInfo.getUrl2CardDomains()) : "");
            agent.setDepartments(agentInfo.getDepartments() != null ? JSON.toJSONString(agentInfo.getDepartments()) : "");
            agent.setOption_config(agentInfo.getConfigOptionInfo() != null ? JSON.toJSONString(agentInfo.getConfigOptionInfo()) : "");
            // Email, locale name and job position share one column; toAgentInfo splits it again
            // with the matching AgentInfo.deserialize helpers, so the two sides must stay in step.
            agent.setExtra_str(AgentInfo.serialExtStr(agentInfo.getEmail(), agentInfo.getLocaleName(), agentInfo.getJobPosition()));
            return agent;
        }
        return null;
    }

    /**
     * Inverse of toAgent. Each JSON column that is null or empty becomes a null list, otherwise it
     * is parsed as a list of strings, and the option config is parsed as a ConfigOptionInfo.
     * Returns null for a null entity, which lets queryAgentInfo pass an absent row straight
     * through.
     */
    public AgentInfo toAgentInfo(Agent agent) {
        if (agent != null) {
            AgentInfo agentInfo = new AgentInfo();
            agentInfo.setId(agent.getAgent_id());
            agentInfo.setCtripUid(agent.getAgent_uid());
            // A missing business unit id reads back as 0; the stored long is narrowed to int, the
            // reverse of the widening cast in toAgent.
            agentInfo.setBuId(agent.getBu_id() == null ? 0 : agent.getBu_id().intValue());
            agentInfo.setLoginName(agent.getLogin_name());
            agentInfo.setNickName(agent.getNick_name());
            agentInfo.setAgentRefId(agent.getAgent_ref_id());
            agentInfo.setAvatar(agent.getAvatar());
            agentInfo.setDisableSetting(agent.getDisable_setting());
            agentInfo.setShowSingleChat(agent.getShow_single_chat_tab());
            agentInfo.setShowSystemNotify(agent.getShow_system_notice_tab());

            // TextUtils.isEmpty covers both a null column and the empty string that toAgent or
            // updateAgent write for a null list.
            if (TextUtils.isEmpty(agent.getSystem_notify_biz_types())) {
                agentInfo.setSystemNotifyBizTypes(null);
            } else {
                agentInfo.setSystemNotifyBizTypes(JSON.parseArray(agent.getSystem_notify_biz_types(), String.class));
            }

            if (TextUtils.isEmpty(agent.getC2b_close_transfer_master_biz_types())) {
                agentInfo.setC2BCloseTransferMasterAgentBizTypes(null);
            } else {
                agentInfo.setC2BCloseTransferMasterAgentBizTypes(JSON.parseArray(agent.getC2b_close_transfer_master_biz_types(), String.class));
            }

            if (TextUtils.isEmpty(agent.getO2b_not_allow_close_biz_types())) {
                agentInfo.setO2BNotAllowCloseBizTypes(null);
            } else {
                agentInfo.setO2BNotAllowCloseBizTypes(JSON.parseArray(agent.getO2b_not_allow_close_biz_types(), String.class));
            }

            if (TextUtils.isEmpty(agent.getBiz_type_allow_active_when_close())) {
                agentInfo.setBizTypesAllowActiveWhenClose(null);
            } else {
                agentInfo.setBizTypesAllowActiveWhenClose(JSON.parseArray(agent.getBiz_type_allow_active_when_close(), String.class));
            }

            if (TextUtils.isEmpty(agent.getUrl_to_card_domains())) {
                agentInfo.setUrl2CardDomains(null);
            } else {
                agentInfo.setUrl2CardDomains(JSON.parseArray(agent.getUrl_to_card_domains(), String.class));
            }

            if (TextUtils.isEmpty(agent.getDepartments())) {
                agentInfo.setDepartments(null);
            } else {
                agentInfo.setDepartments(JSON.parseArray(agent.getDepartments(), String.class));
            }

            if (TextUtils.isEmpty(agent.getOption_config())) {
                agentInfo.setConfigOptionInfo(null);
            } else {
                agentInfo.setConfigOptionInfo(JSON.parseObject(agent.getOption_config(), ConfigOptionInfo.class));
            }

            // All three values come from the same packed extra string that AgentInfo.serialExtStr
            // produced.
            agentInfo.setEmail(AgentInfo.deserializeEmail(agent.getExtra_str()));
            agentInfo.setLocaleName(AgentInfo.deserializeLocaleName(agent.getExtra_str()));
            agentInfo.setJobPosition(AgentInfo.deserializeJobPosition(agent.getExtra_str()));
            return agentInfo;
        }
        return null;
    }

    /**
     * Returns the option config of the agent whose uid matches the signed-in account, or null when
     * there is no account, no matching row or no stored config.
     */
    public ConfigOptionInfo getConfigOptionInfo() {
        String account = ImUserSession.getInstance().getUserAccount();
        if (!android.text.TextUtils.isEmpty(account)) {
            // The account is lowercased before the uid comparison, so the match assumes uids are
            // stored in lowercase form.
            account = StringUtils.toLowerCase(account);
            // limit(1) ensures greenDAO's unique() sees at most one row, so duplicate uids yield
            // the first match instead of an exception.
            final Agent agent = (Agent) getWriteSession()
                    .getAgentDao()
                    .queryBuilder()
                    .where(com.ctrip.implus.lib.database.model.AgentDao.Properties.Agent_uid.eq(account))
                    .limit(1)
                    .unique();
            // An empty option_config means no config was saved, so null is returned rather than
            // parsing an empty string.
            if (agent != null && !TextUtils.isEmpty(agent.getOption_config())) {
                return JSON.parseObject(agent.getOption_config(), ConfigOptionInfo.class);
            }
        }
        return null;
    }

    /**
     * Upserts by agent id and returns the row id from insert, or -1. The input needs a non-zero id
     * and a non-empty uid, otherwise nothing is written. When exactly one row already exists it is
     * updated in place and the result stays -1, so -1 can mean a successful update as well as
     * rejected input or an error.
     */
    public long insertAgent(AgentInfo agentInfo) {
        L.d("enter insertAgent method");
        long result = -1;
        if (agentInfo != null && agentInfo.getId() != 0 && !android.text.TextUtils.isEmpty(agentInfo.getCtripUid())) {
            try {
                // Matching is on agent_id rather than uid, so the branch taken depends on how many
                // rows already carry this id.
                List<Agent> conversationDaoList = getWriteSession().getAgentDao().queryBuilder().where(com.ctrip.implus.lib.database.model.AgentDao.Properties.Agent_id.eq(agentInfo.getId())).list();
                if (CollectionUtils.isEmpty(conversationDaoList)) {
                    Agent agent = toAgent(agentInfo);
                    result = getWriteSession().getAgentDao().insert(agent);
                } else if (conversationDaoList.size() == 1) {
                    Agent agent = conversationDaoList.get(0);
                    // The boolean returned by updateAgent is not reflected in result.
                    updateAgent(agentInfo, agent);
                } else {
                    // 数据库出现了多条记录，先删除数据库中的
                    getWriteSession().getAgentDao().deleteInTx(conversationDaoList);
                    // After all matching rows are removed in one transaction, one fresh entity is
                    // inserted; for example, two rows with agent id 7 become a single new row
                    // whose key is returned.
                    Agent agent = toAgent(agentInfo);
                    result = getWriteSession().getAgentDao().insert(agent);
                }
                L.d("exit insertAgent method; result = " + result);
            } catch (Exception e) {
                // Any database error is logged and swallowed, so the caller sees only -1.
                L.e(e.getMessage());
                L.exception(e);
            }
        } else {
            L.w("insertAgent; param is null");
        }
        return result;
    }

    /**
     * Looks up by uid exactly as given, with no lowercasing, and maps the row through toAgentInfo;
     * an empty uid or an absent row gives null.
     */
    public AgentInfo queryAgentInfo(String agentUid) {
        if (TextUtils.isEmpty(agentUid)) {
            return null;
        }
        return toAgentInfo((Agent)
                getReadSession()
                        .getAgentDao()
                        .queryBuilder()
                        .where(com.ctrip.implus.lib.database.model.AgentDao.Properties.Agent_uid.eq(agentUid))
                        .limit(1)
                        .unique());
    }

    /**
     * Copies the model onto an already loaded entity and writes it through the write session. Both
     * the model's id and the entity's getId() must be non-zero, else false is returned with no
     * write. Login name, nickname and avatar are kept when the model's value is empty, while all
     * other fields are overwritten, so a null list in the model clears its column to an empty
     * string. The agent_id column is not changed.
     */
    public boolean updateAgent(final AgentInfo agentInfo, final Agent agent) {
        if (agentInfo != null && agentInfo.getId() != 0 && agent != null && agent.getId() != 0) {
            try {

                if (!TextUtils.isEmpty(agentInfo.getLoginName())) {
                    agent.setLogin_name(agentInfo.getLoginName());
                }

                if (!TextUtils.isEmpty(agentInfo.getNickName())) {
                    agent.setNick_name(agentInfo.getNickName());
                }

                if (!TextUtils.isEmpty(agentInfo.getAvatar())) {
                    agent.setAvatar(agentInfo.getAvatar());
                }

                // Unlike the three fields above, these are copied even when null or empty.
                agent.setAgent_uid(agentInfo.getCtripUid());
                agent.setBu_id((long) agentInfo.getBuId());
                agent.setAgent_ref_id(agentInfo.getAgentRefId());
                agent.setDisable_setting(agentInfo.isDisableSetting());
                agent.setShow_single_chat_tab(agentInfo.isShowSingleChat());
                agent.setShow_system_notice_tab(agentInfo.isShowSystemNotify());
                agent.setSystem_notify_biz_types(agentInfo.getSystemNotifyBizTypes() != null ? JSON.toJSONString(agentInfo.getSystemNotifyBizTypes()) : "");
                agent.setC2b_close_transfer_master_biz_types(agentInfo.getC2BCloseTransferMasterAgentBizTypes() != null ? JSON.toJSONString(agentInfo.getC2BCloseTransferMasterAgentBizTypes()) : "");
                agent.setO2b_not_allow_close_biz_types(agentInfo.getO2BNotAllowCloseBizTypes() != null ? JSON.toJSONString(agentInfo.getO2BNotAllowCloseBizTypes()) : "");
                agent.setBiz_type_allow_active_when_close(agentInfo.getBizTypesAllowActiveWhenClose() != null ? JSON.toJSONString(agentInfo.getBizTypesAllowActiveWhenClose()) : "");
                agent.setUrl_to_card_domains(agentInfo.getUrl2CardDomains() != null ? JSON.toJSONString(agentInfo.getUrl2CardDomains()) : "");
                agent.setDepartments(agentInfo.getDepartments() != null ? JSON.toJSONString(agentInfo.getDepartments()) : "");
                agent.setOption_config(agentInfo.getConfigOptionInfo() != null ? JSON.toJSONString(agentInfo.getConfigOptionInfo()) : "");
                agent.setExtra_str(AgentInfo.serialExtStr(agentInfo.getEmail(), agentInfo.getLocaleName(), agentInfo.getJobPosition()));
                // Returns true once update returns; an exception from the DAO is logged and gives
                // false.
                getWriteSession().getAgentDao().update(agent);
                return true;
            } catch (Exception e) {
                L.exception(e);
            }
        }
        return false;
    }

    /**
     * Changes only the nickname and avatar of the row with this uid, each only when the new value
     * is non-empty. Returns true whenever a row is found, even if both values are empty and the
     * row is written back unchanged; returns false for an empty uid, no row, or an error.
     */
    public boolean updateAgentProfile(String agnetUid, String nickName, String avatar) {

        if (TextUtils.isEmpty(agnetUid)) {
            return false;
        }

        try {
            // The uid is matched exactly as given; limit(1) keeps unique() from throwing if
            // several rows share it.
            Agent agent = (Agent) getReadSession().getAgentDao().queryBuilder().where(com.ctrip.implus.lib.database.model.AgentDao.Properties.Agent_uid.eq(agnetUid)).limit(1).unique();

            if (agent != null) {
                if (!TextUtils.isEmpty(nickName)) {
                    agent.setNick_name(nickName);
                }

                if (!TextUtils.isEmpty(avatar)) {
                    agent.setAvatar(avatar);
                }

                getWriteSession().getAgentDao().update(agent);
                return true;
            }


        } catch (Exception e) {
            L.exception(e);
        }
        return false;
    }

}
