/*
 * Builds one DAO for each of seven entity types over a single database and hands them out through
 * getters. Each DAO gets its own copy of the shared configuration, with an identity scope of the
 * requested type. Each DAO is also registered under its entity class, so the base session's
 * generic operations can find the right DAO from an entity's class. All DAOs are created once in
 * the constructor and held in final fields, so they live exactly as long as the session.
 */
package com.ctrip.implus.lib.database.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over the user database with a DAO for each entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final AgentDao agentDao;
    private final CommonFastReplyDao commonFastReplyDao;
    private final ContactDao contactDao;
    private final ConversationDao conversationDao;
    private final GroupMemberDao groupMemberDao;
    private final MessageDao messageDao;
    private final SyncFlagDao syncFlagDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes. A missing entry makes get
     * return null, and the clone call then throws NullPointerException before the session exists.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning first means the identity scope set up on the next line belongs to this session's
        // copy, and the map's shared config object is left unchanged.
        DaoConfig agentDaoConfig = daoConfigMap.get(AgentDao.class).clone();
        agentDaoConfig.initIdentityScope(type);
        agentDao = new AgentDao(agentDaoConfig, this);
        // registerDao maps the Agent class to this DAO, so session-level calls given an Agent or
        // the Agent class are routed here. The six blocks below follow the same steps for their
        // own types.
        registerDao(Agent.class, agentDao);

        DaoConfig commonFastReplyDaoConfig = daoConfigMap.get(CommonFastReplyDao.class).clone();
        commonFastReplyDaoConfig.initIdentityScope(type);
        commonFastReplyDao = new CommonFastReplyDao(commonFastReplyDaoConfig, this);
        registerDao(CommonFastReply.class, commonFastReplyDao);

        DaoConfig contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);
        contactDao = new ContactDao(contactDaoConfig, this);
        registerDao(Contact.class, contactDao);

        DaoConfig conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        registerDao(Conversation.class, conversationDao);

        DaoConfig groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        registerDao(GroupMember.class, groupMemberDao);

        DaoConfig messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageDaoConfig, this);
        registerDao(Message.class, messageDao);

        DaoConfig syncFlagDaoConfig = daoConfigMap.get(SyncFlagDao.class).clone();
        syncFlagDaoConfig.initIdentityScope(type);
        syncFlagDao = new SyncFlagDao(syncFlagDaoConfig, this);
        registerDao(SyncFlag.class, syncFlagDao);

    }

    public AgentDao getAgentDao() {
        return agentDao;
    }

    public CommonFastReplyDao getCommonFastReplyDao() {
        return commonFastReplyDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public SyncFlagDao getSyncFlagDao() {
        return syncFlagDao;
    }
}
