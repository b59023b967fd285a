/*
 * Maps Agent objects to rows of the SQLite table agent for greenDAO's AbstractDao, which calls the
 * methods here. createTable and dropTable manage the schema. The two bindValues overloads copy an
 * entity's fields into statement parameters, and readKey and the readEntity methods turn cursor
 * columns back into objects. All of them share one layout: a column's position in CREATE TABLE
 * equals its Property ordinal and its cursor offset, and its parameter index is that ordinal plus
 * one. A null id is left unbound on insert so SQLite generates it, and updateKeyAfterInsert writes
 * it back.
 */
package com.ctrip.implus.lib.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ctrip.implus.lib.database.entity.Agent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "agent".
 */
public class AgentDao extends AbstractDao<Agent, Long> {

    /**
     * Must equal the table name written literally in createTable and dropTable; changing one
     * without the others points the DAO at a table other than the one created.
     */
    public static final String TABLENAME = "agent";

    /**
     * Properties of entity Agent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is the column's index in CREATE TABLE and its cursor offset, so idColumn is read
         * at offset+0 and bound at parameter 1. Only this property is flagged as primary key,
         * backed by the _id column.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        /**
         * The only primitive type here, matching AGENT_ID INTEGER NOT NULL; every other property
         * uses a boxed type or String, so null can survive the round trip where the column allows
         * it.
         */
        public final static Property agentIdColumn = new Property(1, long.class, "agent_id", false, "AGENT_ID");
        /**
         * Declared TEXT NOT NULL in createTable, which is why bindValues binds it without a null
         * check and readEntity reads it without isNull.
         */
        public final static Property agentRefIdColumn = new Property(2, String.class, "agent_ref_id", false, "AGENT_REF_ID");
        public final static Property agentUidColumn = new Property(3, String.class, "agent_uid", false, "AGENT_UID");
        public final static Property loginNameColumn = new Property(4, String.class, "login_name", false, "LOGIN_NAME");
        public final static Property nickNameColumn = new Property(5, String.class, "nick_name", false, "NICK_NAME");
        public final static Property avatarColumn = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property skillGroupsColumn = new Property(7, String.class, "skill_groups", false, "SKILL_GROUPS");
        /**
         * Long values map to INTEGER columns; a null Long leaves the column NULL.
         */
        public final static Property buIdColumn = new Property(8, Long.class, "bu_id", false, "BU_ID");
        public final static Property serviceLimitColumn = new Property(9, Long.class, "service_limit", false, "SERVICE_LIMIT");
        /**
         * Boolean properties such as this one are stored in INTEGER columns as 1 or 0 and read
         * back as true for any non-zero value.
         */
        public final static Property imUserMessageShowColumn = new Property(10, Boolean.class, "im_user_message_show", false, "IM_USER_MESSAGE_SHOW");
        public final static Property imEnterSendMessageColumn = new Property(11, Boolean.class, "im_enter_send_message", false, "IM_ENTER_SEND_MESSAGE");
        public final static Property imAutoMatchKnowledgeBaseColumn = new Property(12, Boolean.class, "im_auto_match_knowledge_base", false, "IM_AUTO_MATCH_KNOWLEDGE_BASE");
        public final static Property c2bCloseTransferMasterBizTypesColumn = new Property(13, String.class, "c2b_close_transfer_master_biz_types", false, "C2B_CLOSE_TRANSFER_MASTER_BIZ_TYPES");
        public final static Property o2bNotAllowCloseBizTypesColumn = new Property(14, String.class, "o2b_not_allow_close_biz_types", false, "O2B_NOT_ALLOW_CLOSE_BIZ_TYPES");
        public final static Property disableSettingColumn = new Property(15, Boolean.class, "disable_setting", false, "DISABLE_SETTING");
        public final static Property bizTypeAllowActiveWhenCloseColumn = new Property(16, String.class, "biz_type_allow_active_when_close", false, "BIZ_TYPE_ALLOW_ACTIVE_WHEN_CLOSE");
        public final static Property showSingleChatTabColumn = new Property(17, Boolean.class, "show_single_chat_tab", false, "SHOW_SINGLE_CHAT_TAB");
        public final static Property showSystemNoticeTabColumn = new Property(18, Boolean.class, "show_system_notice_tab", false, "SHOW_SYSTEM_NOTICE_TAB");
        public final static Property disableCommentBizTypeColumn = new Property(19, String.class, "disable_comment_biz_type", false, "DISABLE_COMMENT_BIZ_TYPE");
        public final static Property systemNotifyBizTypesColumn = new Property(20, String.class, "system_notify_biz_types", false, "SYSTEM_NOTIFY_BIZ_TYPES");
        public final static Property urlToCardDomainsColumn = new Property(21, String.class, "url_to_card_domains", false, "URL_TO_CARD_DOMAINS");
        public final static Property departmentsColumn = new Property(22, String.class, "departments", false, "DEPARTMENTS");
        public final static Property optionConfigColumn = new Property(23, String.class, "option_config", false, "OPTION_CONFIG");
        /**
         * An Integer property: its value is bound with bindLong, since an int widens to long, and
         * read back with getInt.
         */
        public final static Property extraIntColumn = new Property(24, Integer.class, "extra_int", false, "EXTRA_INT");
        public final static Property extraStrColumn = new Property(25, String.class, "extra_str", false, "EXTRA_STR");
    }


    /**
     * Both arguments go straight to AbstractDao; the config carries this table's metadata and the
     * session ties the DAO to the others built alongside it.
     */
    public AgentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "agent", so calling
        // this on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order below must match the Properties ordinals because bind indices and
        // cursor offsets come from them; for example NICK_NAME is sixth, ordinal 5, bound at
        // parameter 6. AUTOINCREMENT makes SQLite assign a new, never reused _id when an insert
        // leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"agent\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AGENT_ID\" INTEGER NOT NULL ," + // 1: agentId
                "\"AGENT_REF_ID\" TEXT NOT NULL ," + // 2: agentRefId
                "\"AGENT_UID\" TEXT," + // 3: agentUid
                "\"LOGIN_NAME\" TEXT," + // 4: loginName
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"SKILL_GROUPS\" TEXT," + // 7: skillGroups
                "\"BU_ID\" INTEGER," + // 8: buId
                "\"SERVICE_LIMIT\" INTEGER," + // 9: serviceLimit
                "\"IM_USER_MESSAGE_SHOW\" INTEGER," + // 10: imUserMessageShow
                "\"IM_ENTER_SEND_MESSAGE\" INTEGER," + // 11: imEnterSendMessage
                "\"IM_AUTO_MATCH_KNOWLEDGE_BASE\" INTEGER," + // 12: imAutoMatchKnowledgeBase
                "\"C2B_CLOSE_TRANSFER_MASTER_BIZ_TYPES\" TEXT," + // 13: c2bCloseTransferMasterBizTypes
                "\"O2B_NOT_ALLOW_CLOSE_BIZ_TYPES\" TEXT," + // 14: o2bNotAllowCloseBizTypes
                "\"DISABLE_SETTING\" INTEGER," + // 15: disableSetting
                "\"BIZ_TYPE_ALLOW_ACTIVE_WHEN_CLOSE\" TEXT," + // 16: bizTypeAllowActiveWhenClose
                "\"SHOW_SINGLE_CHAT_TAB\" INTEGER," + // 17: showSingleChatTab
                "\"SHOW_SYSTEM_NOTICE_TAB\" INTEGER," + // 18: showSystemNoticeTab
                "\"DISABLE_COMMENT_BIZ_TYPE\" TEXT," + // 19: disableCommentBizType
                "\"SYSTEM_NOTIFY_BIZ_TYPES\" TEXT," + // 20: systemNotifyBizTypes
                "\"URL_TO_CARD_DOMAINS\" TEXT," + // 21: urlToCardDomains
                "\"DEPARTMENTS\" TEXT," + // 22: departments
                "\"OPTION_CONFIG\" TEXT," + // 23: optionConfig
                "\"EXTRA_INT\" INTEGER," + // 24: extraInt
                "\"EXTRA_STR\" TEXT);"); // 25: extraStr
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error; passing true
        // turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"agent\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity into the statement's parameters in createTable column order, so parameter
     * n holds the column whose ordinal is n-1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Agent entity) {
        // Clearing first sets every parameter back to NULL, so a field that is null on this entity
        // is stored as NULL instead of keeping a value bound for an earlier entity when the
        // statement is reused.
        stmt.clearBindings();
 
        // An entity without an id leaves parameter 1 NULL, so SQLite generates the _id on insert
        // and updateKeyAfterInsert stores it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // agentId is a primitive and agentRefId fills a NOT NULL column, so both are bound
        // unconditionally; the entity must carry a non-null agentRefId.
        stmt.bindLong(2, entity.getAgentId());
        stmt.bindString(3, entity.getAgentRefId());
 
        // Each nullable field follows the same pattern: bind only when non-null, at ordinal plus
        // one, so agentUid (ordinal 3) goes to parameter 4.
        String agentUid = entity.getAgentUid();
        if (agentUid != null) {
            stmt.bindString(4, agentUid);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(5, loginName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String skillGroups = entity.getSkillGroups();
        if (skillGroups != null) {
            stmt.bindString(8, skillGroups);
        }
 
        Long buId = entity.getBuId();
        if (buId != null) {
            stmt.bindLong(9, buId);
        }
 
        Long serviceLimit = entity.getServiceLimit();
        if (serviceLimit != null) {
            stmt.bindLong(10, serviceLimit);
        }
 
        Boolean imUserMessageShow = entity.getImUserMessageShow();
        if (imUserMessageShow != null) {
            // Booleans become 1 or 0 because the column is INTEGER; true binds 1L, which
            // readEntity turns back into true.
            stmt.bindLong(11, imUserMessageShow ? 1L : 0L);
        }
 
        Boolean imEnterSendMessage = entity.getImEnterSendMessage();
        if (imEnterSendMessage != null) {
            stmt.bindLong(12, imEnterSendMessage ? 1L: 0L);
        }
 
        Boolean imAutoMatchKnowledgeBase = entity.getImAutoMatchKnowledgeBase();
        if (imAutoMatchKnowledgeBase != null) {
            stmt.bindLong(13, imAutoMatchKnowledgeBase ? 1L: 0L);
        }
 
        String c2bCloseTransferMasterBizTypes = entity.getC2bCloseTransferMasterBizTypes();
        if (c2bCloseTransferMasterBizTypes != null) {
            stmt.bindString(14, c2bCloseTransferMasterBizTypes);
        }
 
        String o2bNotAllowCloseBizTypes = entity.getO2bNotAllowCloseBizTypes();
        if (o2bNotAllowCloseBizTypes != null) {
            stmt.bindString(15, o2bNotAllowCloseBizTypes);
        }
 
        Boolean disableSetting = entity.getDisableSetting();
        if (disableSetting != null) {
            stmt.bindLong(16, disableSetting ? 1L: 0L);
        }
 
        String bizTypeAllowActiveWhenClose = entity.getBizTypeAllowActiveWhenClose();
        if (bizTypeAllowActiveWhenClose != null) {
            stmt.bindString(17, bizTypeAllowActiveWhenClose);
        }
 
        Boolean showSingleChatTab = entity.getShowSingleChatTab();
        if (showSingleChatTab != null) {
            stmt.bindLong(18, showSingleChatTab ? 1L: 0L);
        }
 
        Boolean showSystemNoticeTab = entity.getShowSystemNoticeTab();
        if (showSystemNoticeTab != null) {
            stmt.bindLong(19, showSystemNoticeTab ? 1L: 0L);
        }
 
        String disableCommentBizType = entity.getDisableCommentBizType();
        if (disableCommentBizType != null) {
            stmt.bindString(20, disableCommentBizType);
        }
 
        String systemNotifyBizTypes = entity.getSystemNotifyBizTypes();
        if (systemNotifyBizTypes != null) {
            stmt.bindString(21, systemNotifyBizTypes);
        }
 
        String urlToCardDomains = entity.getUrlToCardDomains();
        if (urlToCardDomains != null) {
            stmt.bindString(22, urlToCardDomains);
        }
 
        String departments = entity.getDepartments();
        if (departments != null) {
            stmt.bindString(23, departments);
        }
 
        String optionConfig = entity.getOptionConfig();
        if (optionConfig != null) {
            stmt.bindString(24, optionConfig);
        }
 
        Integer extraInt = entity.getExtraInt();
        if (extraInt != null) {
            // The Integer unboxes and widens to long for bindLong; for example 7 is stored as
            // INTEGER 7.
            stmt.bindLong(25, extraInt);
        }
 
        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            // Index 26 is the last of the 26 columns defined in createTable, so every column gets
            // either a value or NULL.
            stmt.bindString(26, extraStr);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement;
     * the two must be changed together or rows written through one path would differ from the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Agent entity) {
        // As in the other overload, clearing keeps a previous entity's values from surviving into
        // this row.
        stmt.clearBindings();
  
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAgentId());
        // Bound without a null check, matching the NOT NULL column and the other overload.
        stmt.bindString(3, entity.getAgentRefId());
 
        String agentUid = entity.getAgentUid();
        if (agentUid != null) {
            stmt.bindString(4, agentUid);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(5, loginName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String skillGroups = entity.getSkillGroups();
        if (skillGroups != null) {
            stmt.bindString(8, skillGroups);
        }
 
        Long buId = entity.getBuId();
        if (buId != null) {
            stmt.bindLong(9, buId);
        }
 
        Long serviceLimit = entity.getServiceLimit();
        if (serviceLimit != null) {
            stmt.bindLong(10, serviceLimit);
        }
 
        Boolean imUserMessageShow = entity.getImUserMessageShow();
        if (imUserMessageShow != null) {
            // Stored as 1 or 0, exactly as in the DatabaseStatement overload.
            stmt.bindLong(11, imUserMessageShow ? 1L : 0L);
        }
 
        Boolean imEnterSendMessage = entity.getImEnterSendMessage();
        if (imEnterSendMessage != null) {
            stmt.bindLong(12, imEnterSendMessage ? 1L : 0L);
        }
 
        Boolean imAutoMatchKnowledgeBase = entity.getImAutoMatchKnowledgeBase();
        if (imAutoMatchKnowledgeBase != null) {
            stmt.bindLong(13, imAutoMatchKnowledgeBase ? 1L : 0L);
        }
 
        String c2bCloseTransferMasterBizTypes = entity.getC2bCloseTransferMasterBizTypes();
        if (c2bCloseTransferMasterBizTypes != null) {
            stmt.bindString(14, c2bCloseTransferMasterBizTypes);
        }
 
        String o2bNotAllowCloseBizTypes = entity.getO2bNotAllowCloseBizTypes();
        if (o2bNotAllowCloseBizTypes != null) {
            stmt.bindString(15, o2bNotAllowCloseBizTypes);
        }
 
        Boolean disableSetting = entity.getDisableSetting();
        if (disableSetting != null) {
            stmt.bindLong(16, disableSetting ? 1L : 0L);
        }
 
        String bizTypeAllowActiveWhenClose = entity.getBizTypeAllowActiveWhenClose();
        if (bizTypeAllowActiveWhenClose != null) {
            stmt.bindString(17, bizTypeAllowActiveWhenClose);
        }
 
        Boolean showSingleChatTab = entity.getShowSingleChatTab();
        if (showSingleChatTab != null) {
            stmt.bindLong(18, showSingleChatTab ? 1L : 0L);
        }
 
        Boolean showSystemNoticeTab = entity.getShowSystemNoticeTab();
        if (showSystemNoticeTab != null) {
            stmt.bindLong(19, showSystemNoticeTab ? 1L : 0L);
        }
 
        String disableCommentBizType = entity.getDisableCommentBizType();
        if (disableCommentBizType != null) {
            stmt.bindString(20, disableCommentBizType);
        }
 
        String systemNotifyBizTypes = entity.getSystemNotifyBizTypes();
        if (systemNotifyBizTypes != null) {
            stmt.bindString(21, systemNotifyBizTypes);
        }
 
        String urlToCardDomains = entity.getUrlToCardDomains();
        if (urlToCardDomains != null) {
            stmt.bindString(22, urlToCardDomains);
        }
 
        String departments = entity.getDepartments();
        if (departments != null) {
            stmt.bindString(23, departments);
        }
 
        String optionConfig = entity.getOptionConfig();
        if (optionConfig != null) {
            stmt.bindString(24, optionConfig);
        }
 
        Integer extraInt = entity.getExtraInt();
        if (extraInt != null) {
            stmt.bindLong(25, extraInt);
        }
 
        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            stmt.bindString(26, extraStr);
        }
    }

    /**
     * Reads only the primary key from the column at offset, returning null when _id is NULL;
     * offset is where this table's columns start in the cursor row, so the same code works when a
     * query puts other columns first.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Agent through its all-arguments constructor, whose parameter order must match
     * these offsets. Each nullable column is checked with isNull so a NULL yields null rather than
     * 0 or false. agentId and agentRefId skip that check because their columns are NOT NULL.
     */
    @Override    
    public Agent readEntity(Cursor cursor, int offset) {
        Agent entity = new Agent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // agentId
            cursor.getString(offset + 2), // agentRefId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // agentUid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // loginName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // skillGroups
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // buId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // serviceLimit
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // imUserMessageShow
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // imEnterSendMessage
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // imAutoMatchKnowledgeBase
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // c2bCloseTransferMasterBizTypes
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // o2bNotAllowCloseBizTypes
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // disableSetting
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // bizTypeAllowActiveWhenClose
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // showSingleChatTab
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // showSystemNoticeTab
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // disableCommentBizType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // systemNotifyBizTypes
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // urlToCardDomains
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // departments
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // optionConfig
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // extraInt
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // extraStr
        );
        return entity;
    }
     
    /**
     * Fills an existing Agent with the same offsets and null handling as the constructor-based
     * readEntity, overwriting every field including id; a change to one reader must be mirrored in
     * the other.
     */
    @Override
    public void readEntity(Cursor cursor, Agent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAgentId(cursor.getLong(offset + 1));
        entity.setAgentRefId(cursor.getString(offset + 2));
        entity.setAgentUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoginName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSkillGroups(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBuId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setServiceLimit(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        // getShort != 0 maps 1 to true and 0 to false; any other non-zero value, such as 2, also
        // loads as true.
        entity.setImUserMessageShow(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setImEnterSendMessage(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setImAutoMatchKnowledgeBase(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setC2bCloseTransferMasterBizTypes(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setO2bNotAllowCloseBizTypes(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDisableSetting(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setBizTypeAllowActiveWhenClose(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShowSingleChatTab(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setShowSystemNoticeTab(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setDisableCommentBizType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSystemNotifyBizTypes(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUrlToCardDomains(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDepartments(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setOptionConfig(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExtraInt(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setExtraStr(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /**
     * Receives the row id SQLite assigned to the new row; because _id is INTEGER PRIMARY KEY, that
     * row id is the _id value, so storing it lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Agent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(Agent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity carries an id, set by the caller or written back after insert; the
     * entity must be non-null because getId is called on it directly.
     */
    @Override
    public boolean hasKey(Agent entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that Agent objects may be modified in place, as
     * updateKeyAfterInsert and the in-place readEntity do.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
