/*
 * Maps Agent objects to rows of the SQLite table "agent" through greenDAO's AbstractDao, which
 * calls these hooks during insert, update, load and refresh. Each column has one fixed position
 * that must agree in four places: the ordinal in Properties, the column order in createTable, the
 * 1-based parameter index in bindValues (ordinal plus one) and the 0-based cursor offset in
 * readEntity (offset plus ordinal). On insert, the base class binds the entity through bindValues,
 * runs the statement and hands the new row id to updateKeyAfterInsert, which stores it back as the
 * entity's id. Adding or reordering a column means changing all four places together.
 */
package com.ctrip.implus.lib.database.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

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
     * createTable and dropTable write "agent" as a literal rather than using this constant, so
     * renaming the table means editing all three.
     */
    public static final String TABLENAME = "agent";

    /**
     * Properties of entity Agent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, and the only property flagged as primary key (true); it maps to the "_id"
         * column that readKey and getKey rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long matches the NOT NULL INTEGER column, so this value is always bound and is
         * read back without a null check.
         */
        public final static Property Agent_id = new Property(1, long.class, "agent_id", false, "AGENT_ID");
        /**
         * The field is a String, but the column is TEXT NOT NULL, so inserting an Agent whose
         * agent_ref_id is unset cannot succeed.
         */
        public final static Property Agent_ref_id = new Property(2, String.class, "agent_ref_id", false, "AGENT_REF_ID");
        public final static Property Agent_uid = new Property(3, String.class, "agent_uid", false, "AGENT_UID");
        public final static Property Login_name = new Property(4, String.class, "login_name", false, "LOGIN_NAME");
        public final static Property Nick_name = new Property(5, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Skill_groups = new Property(7, String.class, "skill_groups", false, "SKILL_GROUPS");
        /**
         * Boxed Long, unlike Agent_id, because BU_ID is nullable; a null here leaves the parameter
         * unbound and the column NULL.
         */
        public final static Property Bu_id = new Property(8, Long.class, "bu_id", false, "BU_ID");
        public final static Property Service_limit = new Property(9, Long.class, "service_limit", false, "SERVICE_LIMIT");
        /**
         * Boolean properties are stored as INTEGER 0 or 1 and turned back into Boolean by
         * comparing against zero in readEntity.
         */
        public final static Property Im_user_message_show = new Property(10, Boolean.class, "im_user_message_show", false, "IM_USER_MESSAGE_SHOW");
        public final static Property Im_enter_send_message = new Property(11, Boolean.class, "im_enter_send_message", false, "IM_ENTER_SEND_MESSAGE");
        public final static Property Im_auto_match_knowledge_base = new Property(12, Boolean.class, "im_auto_match_knowledge_base", false, "IM_AUTO_MATCH_KNOWLEDGE_BASE");
        public final static Property C2b_close_transfer_master_biz_types = new Property(13, String.class, "c2b_close_transfer_master_biz_types", false, "C2B_CLOSE_TRANSFER_MASTER_BIZ_TYPES");
        public final static Property O2b_not_allow_close_biz_types = new Property(14, String.class, "o2b_not_allow_close_biz_types", false, "O2B_NOT_ALLOW_CLOSE_BIZ_TYPES");
        public final static Property Disable_setting = new Property(15, Boolean.class, "disable_setting", false, "DISABLE_SETTING");
        public final static Property Biz_type_allow_active_when_close = new Property(16, String.class, "biz_type_allow_active_when_close", false, "BIZ_TYPE_ALLOW_ACTIVE_WHEN_CLOSE");
        public final static Property Show_single_chat_tab = new Property(17, Boolean.class, "show_single_chat_tab", false, "SHOW_SINGLE_CHAT_TAB");
        public final static Property Show_system_notice_tab = new Property(18, Boolean.class, "show_system_notice_tab", false, "SHOW_SYSTEM_NOTICE_TAB");
        public final static Property Disable_comment_biz_type = new Property(19, String.class, "disable_comment_biz_type", false, "DISABLE_COMMENT_BIZ_TYPE");
        public final static Property System_notify_biz_types = new Property(20, String.class, "system_notify_biz_types", false, "SYSTEM_NOTIFY_BIZ_TYPES");
        public final static Property Url_to_card_domains = new Property(21, String.class, "url_to_card_domains", false, "URL_TO_CARD_DOMAINS");
        public final static Property Departments = new Property(22, String.class, "departments", false, "DEPARTMENTS");
        public final static Property Option_config = new Property(23, String.class, "option_config", false, "OPTION_CONFIG");
        /**
         * Integer is bound with bindLong (widened) and read back with getInt, so values stay
         * within int range when written through this DAO.
         */
        public final static Property Extra_int = new Property(24, Integer.class, "extra_int", false, "EXTRA_INT");
        /**
         * Ordinal 25 is the last column, so bindValues uses 26 as its highest parameter index.
         */
        public final static Property Extra_str = new Property(25, String.class, "extra_str", false, "EXTRA_STR");
    }

    /**
     * Builds the DAO without a session; entities loaded this way are not attached to any
     * DaoSession.
     */
    public AgentDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session passed in lets the base class attach the DAO to that DaoSession.
     */
    public AgentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true gives "CREATE TABLE IF NOT EXISTS \"agent\" (...", so calling
        // it again on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the cursor positions that readEntity reads when rows are loaded
        // with all columns in table order; AUTOINCREMENT on _id means SQLite hands out increasing
        // ids and does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"agent\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AGENT_ID\" INTEGER NOT NULL ," + // 1: agent_id
                "\"AGENT_REF_ID\" TEXT NOT NULL ," + // 2: agent_ref_id
                "\"AGENT_UID\" TEXT," + // 3: agent_uid
                "\"LOGIN_NAME\" TEXT," + // 4: login_name
                "\"NICK_NAME\" TEXT," + // 5: nick_name
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"SKILL_GROUPS\" TEXT," + // 7: skill_groups
                "\"BU_ID\" INTEGER," + // 8: bu_id
                "\"SERVICE_LIMIT\" INTEGER," + // 9: service_limit
                "\"IM_USER_MESSAGE_SHOW\" INTEGER," + // 10: im_user_message_show
                "\"IM_ENTER_SEND_MESSAGE\" INTEGER," + // 11: im_enter_send_message
                "\"IM_AUTO_MATCH_KNOWLEDGE_BASE\" INTEGER," + // 12: im_auto_match_knowledge_base
                "\"C2B_CLOSE_TRANSFER_MASTER_BIZ_TYPES\" TEXT," + // 13: c2b_close_transfer_master_biz_types
                "\"O2B_NOT_ALLOW_CLOSE_BIZ_TYPES\" TEXT," + // 14: o2b_not_allow_close_biz_types
                "\"DISABLE_SETTING\" INTEGER," + // 15: disable_setting
                "\"BIZ_TYPE_ALLOW_ACTIVE_WHEN_CLOSE\" TEXT," + // 16: biz_type_allow_active_when_close
                "\"SHOW_SINGLE_CHAT_TAB\" INTEGER," + // 17: show_single_chat_tab
                "\"SHOW_SYSTEM_NOTICE_TAB\" INTEGER," + // 18: show_system_notice_tab
                "\"DISABLE_COMMENT_BIZ_TYPE\" TEXT," + // 19: disable_comment_biz_type
                "\"SYSTEM_NOTIFY_BIZ_TYPES\" TEXT," + // 20: system_notify_biz_types
                "\"URL_TO_CARD_DOMAINS\" TEXT," + // 21: url_to_card_domains
                "\"DEPARTMENTS\" TEXT," + // 22: departments
                "\"OPTION_CONFIG\" TEXT," + // 23: option_config
                "\"EXTRA_INT\" INTEGER," + // 24: extra_int
                "\"EXTRA_STR\" TEXT);"); // 25: extra_str
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "agent", which succeeds even when the
        // table is absent; false makes a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"agent\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Agent entity) {
        // Statements are reused, and null fields below are skipped instead of being bound;
        // clearing first resets every parameter to NULL so a value left over from a previous
        // entity cannot be written into this row.
        stmt.clearBindings();

        // A null id stays unbound (NULL), so SQLite assigns the next AUTOINCREMENT value; a
        // non-null id inserts or replaces that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Index 2 and index 3 are bound without a null check; agent_id is primitive, and
        // agent_ref_id must be set before saving because its column is NOT NULL.
        stmt.bindLong(2, entity.getAgent_id());
        stmt.bindString(3, entity.getAgent_ref_id());

        String agent_uid = entity.getAgent_uid();
        if (agent_uid != null) {
            stmt.bindString(4, agent_uid);
        }

        String login_name = entity.getLogin_name();
        if (login_name != null) {
            stmt.bindString(5, login_name);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(6, nick_name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String skill_groups = entity.getSkill_groups();
        if (skill_groups != null) {
            stmt.bindString(8, skill_groups);
        }

        Long bu_id = entity.getBu_id();
        if (bu_id != null) {
            stmt.bindLong(9, bu_id);
        }

        Long service_limit = entity.getService_limit();
        if (service_limit != null) {
            stmt.bindLong(10, service_limit);
        }

        Boolean im_user_message_show = entity.getIm_user_message_show();
        if (im_user_message_show != null) {
            // Example: TRUE binds 1 and FALSE binds 0; a null Boolean leaves index 11 NULL, and
            // readEntity turns NULL back into null.
            stmt.bindLong(11, im_user_message_show ? 1L : 0L);
        }

        Boolean im_enter_send_message = entity.getIm_enter_send_message();
        if (im_enter_send_message != null) {
            stmt.bindLong(12, im_enter_send_message ? 1L : 0L);
        }

        Boolean im_auto_match_knowledge_base = entity.getIm_auto_match_knowledge_base();
        if (im_auto_match_knowledge_base != null) {
            stmt.bindLong(13, im_auto_match_knowledge_base ? 1L : 0L);
        }

        String c2b_close_transfer_master_biz_types = entity.getC2b_close_transfer_master_biz_types();
        if (c2b_close_transfer_master_biz_types != null) {
            stmt.bindString(14, c2b_close_transfer_master_biz_types);
        }

        String o2b_not_allow_close_biz_types = entity.getO2b_not_allow_close_biz_types();
        if (o2b_not_allow_close_biz_types != null) {
            stmt.bindString(15, o2b_not_allow_close_biz_types);
        }

        Boolean disable_setting = entity.getDisable_setting();
        if (disable_setting != null) {
            stmt.bindLong(16, disable_setting ? 1L : 0L);
        }

        String biz_type_allow_active_when_close = entity.getBiz_type_allow_active_when_close();
        if (biz_type_allow_active_when_close != null) {
            stmt.bindString(17, biz_type_allow_active_when_close);
        }

        Boolean show_single_chat_tab = entity.getShow_single_chat_tab();
        if (show_single_chat_tab != null) {
            stmt.bindLong(18, show_single_chat_tab ? 1L : 0L);
        }

        Boolean show_system_notice_tab = entity.getShow_system_notice_tab();
        if (show_system_notice_tab != null) {
            stmt.bindLong(19, show_system_notice_tab ? 1L : 0L);
        }

        String disable_comment_biz_type = entity.getDisable_comment_biz_type();
        if (disable_comment_biz_type != null) {
            stmt.bindString(20, disable_comment_biz_type);
        }

        String system_notify_biz_types = entity.getSystem_notify_biz_types();
        if (system_notify_biz_types != null) {
            stmt.bindString(21, system_notify_biz_types);
        }

        String url_to_card_domains = entity.getUrl_to_card_domains();
        if (url_to_card_domains != null) {
            stmt.bindString(22, url_to_card_domains);
        }

        String departments = entity.getDepartments();
        if (departments != null) {
            stmt.bindString(23, departments);
        }

        String option_config = entity.getOption_config();
        if (option_config != null) {
            stmt.bindString(24, option_config);
        }

        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            // The Integer is unboxed and widened to long for bindLong; for instance 7 is stored as
            // INTEGER 7.
            stmt.bindLong(25, extra_int);
        }

        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            // Index 26 is extra_str at ordinal 25; every index in this method is the property
            // ordinal plus one.
            stmt.bindString(26, extra_str);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Agent entity) {
        // Same bindings as the DatabaseStatement overload above, for the platform SQLiteStatement;
        // the two must be changed together or rows will differ depending on which statement type
        // the base class uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAgent_id());
        // As in the other overload, agent_ref_id is bound unconditionally, so the entity must
        // carry a value here.
        stmt.bindString(3, entity.getAgent_ref_id());

        String agent_uid = entity.getAgent_uid();
        if (agent_uid != null) {
            stmt.bindString(4, agent_uid);
        }

        String login_name = entity.getLogin_name();
        if (login_name != null) {
            stmt.bindString(5, login_name);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(6, nick_name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String skill_groups = entity.getSkill_groups();
        if (skill_groups != null) {
            stmt.bindString(8, skill_groups);
        }

        Long bu_id = entity.getBu_id();
        if (bu_id != null) {
            stmt.bindLong(9, bu_id);
        }

        Long service_limit = entity.getService_limit();
        if (service_limit != null) {
            stmt.bindLong(10, service_limit);
        }

        Boolean im_user_message_show = entity.getIm_user_message_show();
        if (im_user_message_show != null) {
            stmt.bindLong(11, im_user_message_show ? 1L : 0L);
        }

        Boolean im_enter_send_message = entity.getIm_enter_send_message();
        if (im_enter_send_message != null) {
            stmt.bindLong(12, im_enter_send_message ? 1L : 0L);
        }

        Boolean im_auto_match_knowledge_base = entity.getIm_auto_match_knowledge_base();
        if (im_auto_match_knowledge_base != null) {
            stmt.bindLong(13, im_auto_match_knowledge_base ? 1L : 0L);
        }

        String c2b_close_transfer_master_biz_types = entity.getC2b_close_transfer_master_biz_types();
        if (c2b_close_transfer_master_biz_types != null) {
            stmt.bindString(14, c2b_close_transfer_master_biz_types);
        }

        String o2b_not_allow_close_biz_types = entity.getO2b_not_allow_close_biz_types();
        if (o2b_not_allow_close_biz_types != null) {
            stmt.bindString(15, o2b_not_allow_close_biz_types);
        }

        Boolean disable_setting = entity.getDisable_setting();
        if (disable_setting != null) {
            stmt.bindLong(16, disable_setting ? 1L : 0L);
        }

        String biz_type_allow_active_when_close = entity.getBiz_type_allow_active_when_close();
        if (biz_type_allow_active_when_close != null) {
            stmt.bindString(17, biz_type_allow_active_when_close);
        }

        Boolean show_single_chat_tab = entity.getShow_single_chat_tab();
        if (show_single_chat_tab != null) {
            stmt.bindLong(18, show_single_chat_tab ? 1L : 0L);
        }

        Boolean show_system_notice_tab = entity.getShow_system_notice_tab();
        if (show_system_notice_tab != null) {
            stmt.bindLong(19, show_system_notice_tab ? 1L : 0L);
        }

        String disable_comment_biz_type = entity.getDisable_comment_biz_type();
        if (disable_comment_biz_type != null) {
            stmt.bindString(20, disable_comment_biz_type);
        }

        String system_notify_biz_types = entity.getSystem_notify_biz_types();
        if (system_notify_biz_types != null) {
            stmt.bindString(21, system_notify_biz_types);
        }

        String url_to_card_domains = entity.getUrl_to_card_domains();
        if (url_to_card_domains != null) {
            stmt.bindString(22, url_to_card_domains);
        }

        String departments = entity.getDepartments();
        if (departments != null) {
            stmt.bindString(23, departments);
        }

        String option_config = entity.getOption_config();
        if (option_config != null) {
            stmt.bindString(24, option_config);
        }

        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(25, extra_int);
        }

        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(26, extra_str);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset; a NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public Agent readEntity(Cursor cursor, int offset) {
        // The offset lets one cursor hold this entity's columns after other columns, as in a join;
        // for example, with offset 3, agent_id is read from cursor column 4 and extra_str from
        // column 28.
        Agent entity = new Agent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // agent_id
            cursor.getString(offset + 2), // agent_ref_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // agent_uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // login_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nick_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // skill_groups
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // bu_id
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // service_limit
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // im_user_message_show
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // im_enter_send_message
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // im_auto_match_knowledge_base
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // c2b_close_transfer_master_biz_types
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // o2b_not_allow_close_biz_types
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // disable_setting
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // biz_type_allow_active_when_close
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // show_single_chat_tab
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // show_system_notice_tab
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // disable_comment_biz_type
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // system_notify_biz_types
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // url_to_card_domains
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // departments
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // option_config
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // extra_int
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // extra_str
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Agent entity, int offset) {
        // Overwrites every field of an existing entity in place rather than creating a new one,
        // using the same offsets as the constructor form above, so a field that is NULL in the row
        // becomes null on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAgent_id(cursor.getLong(offset + 1));
        entity.setAgent_ref_id(cursor.getString(offset + 2));
        entity.setAgent_uid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogin_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNick_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSkill_groups(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBu_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setService_limit(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIm_user_message_show(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIm_enter_send_message(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIm_auto_match_knowledge_base(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setC2b_close_transfer_master_biz_types(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setO2b_not_allow_close_biz_types(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDisable_setting(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setBiz_type_allow_active_when_close(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShow_single_chat_tab(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setShow_system_notice_tab(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setDisable_comment_biz_type(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSystem_notify_biz_types(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUrl_to_card_domains(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDepartments(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setOption_config(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExtra_int(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setExtra_str(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Agent entity, long rowId) {
        // The row id that SQLite returns after insert becomes the entity's id, so an entity saved
        // with a null id receives its AUTOINCREMENT key here.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Agent entity) {
        // Returns null for a null entity; otherwise it returns the id, which is still null until
        // the entity has been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Agent entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // Agent; false means the entity has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that loaded Agent objects may be updated in place
        // from the database, which readEntity(Cursor, Agent, int) performs.
        return true;
    }
    
}
