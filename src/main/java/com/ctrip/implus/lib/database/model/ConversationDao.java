/*
 * Stores and loads Conversation objects in a SQLite table through greenDAO, using one fixed order
 * of 40 columns. That order is shared by the Properties ordinals, the column list in createTable,
 * the bind indexes in both bindValues overloads and the cursor offsets in both readEntity methods,
 * so adding or moving a column means changing all six places together. On a write, each non-null
 * field of the entity is bound at its ordinal plus one. On a read, each field is taken from the
 * cursor at offset plus its ordinal, and after an insert the row id SQLite assigns is copied back
 * into the entity's id. Booleans are stored as INTEGER 1 or 0, and null fields stay null in both
 * directions.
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
 * Maps Conversation rows in the "conversation" table, keyed by the Long id.
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    /**
     * Table name for this entity. The SQL strings in createTable and dropTable write the name out
     * literally, so changing this constant alone does not rename the table they touch.
     */
    public static final String TABLENAME = "conversation";

    /**
     * Column handles that greenDAO query builders take for conditions and ordering. Each Property
     * gives its ordinal, Java type, entity field name, primary-key flag and SQL column name. The
     * ordinal is the column's position in this table's layout: Title is 13, so it is bound at
     * statement parameter 14 and read from cursor offset + 13.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. Its column is "_id", while every other
         * column uses the upper-cased field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Conversation_id = new Property(1, String.class, "conversation_id", false, "CONVERSATION_ID");
        public final static Property Conversation_key = new Property(2, String.class, "conversation_key", false, "CONVERSATION_KEY");
        /**
         * The id-like text columns from here to Ctrip_agent_id have no unique constraint or index
         * in createTable, so the table itself allows two rows with the same value.
         */
        public final static Property Thread_id = new Property(3, String.class, "thread_id", false, "THREAD_ID");
        public final static Property Session_id = new Property(4, String.class, "session_id", false, "SESSION_ID");
        public final static Property Skill_group_code = new Property(5, String.class, "skill_group_code", false, "SKILL_GROUP_CODE");
        public final static Property Ref_id = new Property(6, String.class, "ref_id", false, "REF_ID");
        public final static Property Target_id = new Property(7, String.class, "target_id", false, "TARGET_ID");
        public final static Property Customer_uid = new Property(8, String.class, "customer_uid", false, "CUSTOMER_UID");
        public final static Property Ven_agent_id = new Property(9, String.class, "ven_agent_id", false, "VEN_AGENT_ID");
        public final static Property Ctrip_agent_id = new Property(10, String.class, "ctrip_agent_id", false, "CTRIP_AGENT_ID");
        /**
         * Integer properties such as this one live in INTEGER columns. They are written with
         * bindLong and read back with getInt.
         */
        public final static Property Type = new Property(11, Integer.class, "type", false, "TYPE");
        public final static Property Direction = new Property(12, Integer.class, "direction", false, "DIRECTION");
        public final static Property Title = new Property(13, String.class, "title", false, "TITLE");
        public final static Property Avatar = new Property(14, String.class, "avatar", false, "AVATAR");
        public final static Property Channel = new Property(15, Integer.class, "channel", false, "CHANNEL");
        /**
         * The time fields are Long values in INTEGER columns. This class attaches no unit to them
         * and only copies the number through.
         */
        public final static Property Create_time = new Property(16, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property First_msg_time = new Property(17, Long.class, "first_msg_time", false, "FIRST_MSG_TIME");
        public final static Property Last_msg_time = new Property(18, Long.class, "last_msg_time", false, "LAST_MSG_TIME");
        public final static Property Last_active_time = new Property(19, Long.class, "last_active_time", false, "LAST_ACTIVE_TIME");
        public final static Property Last_msg = new Property(20, String.class, "last_msg", false, "LAST_MSG");
        /**
         * A null count is stored as SQL NULL and comes back as null, not as 0, so null and 0 stay
         * distinct.
         */
        public final static Property Unread_count = new Property(21, Integer.class, "unread_count", false, "UNREAD_COUNT");
        /**
         * Boolean properties (this one, Is_owner, Customer_in_group and In_group) have INTEGER
         * columns that hold 1 for true and 0 for false.
         */
        public final static Property Is_block = new Property(22, Boolean.class, "is_block", false, "IS_BLOCK");
        public final static Property Top_time = new Property(23, Long.class, "top_time", false, "TOP_TIME");
        public final static Property Star = new Property(24, Integer.class, "star", false, "STAR");
        public final static Property Status = new Property(25, Integer.class, "status", false, "STATUS");
        public final static Property Last_status = new Property(26, Integer.class, "last_status", false, "LAST_STATUS");
        public final static Property Biz_type = new Property(27, String.class, "biz_type", false, "BIZ_TYPE");
        public final static Property Is_owner = new Property(28, Boolean.class, "is_owner", false, "IS_OWNER");
        public final static Property Sensitive_words = new Property(29, String.class, "sensitive_words", false, "SENSITIVE_WORDS");
        public final static Property Language_info = new Property(30, String.class, "language_info", false, "LANGUAGE_INFO");
        public final static Property Customer_in_group = new Property(31, Boolean.class, "customer_in_group", false, "CUSTOMER_IN_GROUP");
        public final static Property In_group = new Property(32, Boolean.class, "in_group", false, "IN_GROUP");
        public final static Property Ext = new Property(33, String.class, "ext", false, "EXT");
        /**
         * The three EXTRA_INT and three EXTRA_STR columns are mapped like any other field. Nothing
         * in this class gives them a meaning.
         */
        public final static Property Extra_int_1 = new Property(34, Integer.class, "extra_int_1", false, "EXTRA_INT_1");
        public final static Property Extra_int_2 = new Property(35, Integer.class, "extra_int_2", false, "EXTRA_INT_2");
        public final static Property Extra_int_3 = new Property(36, Integer.class, "extra_int_3", false, "EXTRA_INT_3");
        public final static Property Extra_str_1 = new Property(37, String.class, "extra_str_1", false, "EXTRA_STR_1");
        public final static Property Extra_str_2 = new Property(38, String.class, "extra_str_2", false, "EXTRA_STR_2");
        public final static Property Extra_str_3 = new Property(39, String.class, "extra_str_3", false, "EXTRA_STR_3");
    }

    /**
     * Builds the DAO without a session. DaoSession uses the two-argument constructor below
     * instead.
     */
    public ConversationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Ties the DAO to the session that created it, which is how DaoSession builds this DAO.
     */
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the table with every column nullable; only _id carries a constraint. Because _id is
     * INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with a NULL id gets a fresh id from
     * SQLite, larger than any id used before in this table, even after deletes. With ifNotExists
     * true the statement does nothing on an existing table, which then keeps its old columns even
     * if this list has grown. With false, an existing table makes the statement fail.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space is needed because the clause is joined directly to the quoted table
        // name.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"conversation\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CONVERSATION_ID\" TEXT ," +
                "\"CONVERSATION_KEY\" TEXT ," +
                "\"THREAD_ID\" TEXT ," +
                "\"SESSION_ID\" TEXT ," +
                "\"SKILL_GROUP_CODE\" TEXT ," +
                "\"REF_ID\" TEXT ," +
                "\"TARGET_ID\" TEXT ," +
                "\"CUSTOMER_UID\" TEXT ," +
                "\"VEN_AGENT_ID\" TEXT ," +
                "\"CTRIP_AGENT_ID\" TEXT ," +
                "\"TYPE\" INTEGER ," +
                "\"DIRECTION\" INTEGER ," +
                "\"TITLE\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"CHANNEL\" INTEGER ," +
                "\"CREATE_TIME\" INTEGER ," +
                "\"FIRST_MSG_TIME\" INTEGER ," +
                "\"LAST_MSG_TIME\" INTEGER ," +
                "\"LAST_ACTIVE_TIME\" INTEGER ," +
                "\"LAST_MSG\" TEXT ," +
                "\"UNREAD_COUNT\" INTEGER ," +
                "\"IS_BLOCK\" INTEGER ," +
                "\"TOP_TIME\" INTEGER ," +
                "\"STAR\" INTEGER ," +
                "\"STATUS\" INTEGER ," +
                "\"LAST_STATUS\" INTEGER ," +
                "\"BIZ_TYPE\" TEXT ," +
                "\"IS_OWNER\" INTEGER ," +
                "\"SENSITIVE_WORDS\" TEXT ," +
                "\"LANGUAGE_INFO\" TEXT ," +
                "\"CUSTOMER_IN_GROUP\" INTEGER ," +
                "\"IN_GROUP\" INTEGER ," +
                "\"EXT\" TEXT ," +
                "\"EXTRA_INT_1\" INTEGER ," +
                "\"EXTRA_INT_2\" INTEGER ," +
                "\"EXTRA_INT_3\" INTEGER ," +
                "\"EXTRA_STR_1\" TEXT ," +
                "\"EXTRA_STR_2\" TEXT ," +
                "\"EXTRA_STR_3\" TEXT);");
    }

    /**
     * Removes the table together with all of its rows. With ifExists true a missing table is
     * ignored; with false the statement fails on a missing table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"conversation\"");
    }

    /**
     * Fills the insert or update statement that greenDAO prepared for this table. Parameters are
     * numbered from 1 in Properties order, so the field at ordinal n goes to parameter n + 1. A
     * null field is left unbound and is therefore written as SQL NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // greenDAO caches and reuses its statements, so the previous entity's bindings are cleared
        // first, which resets every parameter to NULL. Without this step, a field that is null now
        // would silently keep the earlier entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite assign a new _id on insert. A
        // non-null id is written exactly as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindString(2, conversation_id);
        }
        String conversation_key = entity.getConversation_key();
        if (conversation_key != null) {
            stmt.bindString(3, conversation_key);
        }
        String thread_id = entity.getThread_id();
        if (thread_id != null) {
            stmt.bindString(4, thread_id);
        }
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(5, session_id);
        }
        String skill_group_code = entity.getSkill_group_code();
        if (skill_group_code != null) {
            stmt.bindString(6, skill_group_code);
        }
        String ref_id = entity.getRef_id();
        if (ref_id != null) {
            stmt.bindString(7, ref_id);
        }
        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(8, target_id);
        }
        String customer_uid = entity.getCustomer_uid();
        if (customer_uid != null) {
            stmt.bindString(9, customer_uid);
        }
        String ven_agent_id = entity.getVen_agent_id();
        if (ven_agent_id != null) {
            stmt.bindString(10, ven_agent_id);
        }
        String ctrip_agent_id = entity.getCtrip_agent_id();
        if (ctrip_agent_id != null) {
            stmt.bindString(11, ctrip_agent_id);
        }
        // Integer fields widen to long for bindLong. For example, type 3 is bound as 3L at
        // parameter 12.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(12, type);
        }
        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(13, direction);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(16, channel);
        }
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(17, create_time);
        }
        Long first_msg_time = entity.getFirst_msg_time();
        if (first_msg_time != null) {
            stmt.bindLong(18, first_msg_time);
        }
        Long last_msg_time = entity.getLast_msg_time();
        if (last_msg_time != null) {
            stmt.bindLong(19, last_msg_time);
        }
        Long last_active_time = entity.getLast_active_time();
        if (last_active_time != null) {
            stmt.bindLong(20, last_active_time);
        }
        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(21, last_msg);
        }
        Integer unread_count = entity.getUnread_count();
        if (unread_count != null) {
            stmt.bindLong(22, unread_count);
        }
        // Booleans become 1L or 0L because the column is INTEGER. On read, any non-zero value
        // turns back into true.
        Boolean is_block = entity.getIs_block();
        if (is_block != null) {
            stmt.bindLong(23, is_block ? 1L : 0L);
        }
        Long top_time = entity.getTop_time();
        if (top_time != null) {
            stmt.bindLong(24, top_time);
        }
        Integer star = entity.getStar();
        if (star != null) {
            stmt.bindLong(25, star);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(26, status);
        }
        Integer last_status = entity.getLast_status();
        if (last_status != null) {
            stmt.bindLong(27, last_status);
        }
        String biz_type = entity.getBiz_type();
        if (biz_type != null) {
            stmt.bindString(28, biz_type);
        }
        Boolean is_owner = entity.getIs_owner();
        if (is_owner != null) {
            stmt.bindLong(29, is_owner ? 1L : 0L);
        }
        String sensitive_words = entity.getSensitive_words();
        if (sensitive_words != null) {
            stmt.bindString(30, sensitive_words);
        }
        String language_info = entity.getLanguage_info();
        if (language_info != null) {
            stmt.bindString(31, language_info);
        }
        Boolean customer_in_group = entity.getCustomer_in_group();
        if (customer_in_group != null) {
            stmt.bindLong(32, customer_in_group ? 1L : 0L);
        }
        Boolean in_group = entity.getIn_group();
        if (in_group != null) {
            stmt.bindLong(33, in_group ? 1L : 0L);
        }
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(34, ext);
        }
        // The extra columns follow the same null rule as every other field, so an unset extra is
        // stored as NULL rather than 0 or an empty string.
        Integer extra_int_1 = entity.getExtra_int_1();
        if (extra_int_1 != null) {
            stmt.bindLong(35, extra_int_1);
        }
        Integer extra_int_2 = entity.getExtra_int_2();
        if (extra_int_2 != null) {
            stmt.bindLong(36, extra_int_2);
        }
        Integer extra_int_3 = entity.getExtra_int_3();
        if (extra_int_3 != null) {
            stmt.bindLong(37, extra_int_3);
        }
        String extra_str_1 = entity.getExtra_str_1();
        if (extra_str_1 != null) {
            stmt.bindString(38, extra_str_1);
        }
        String extra_str_2 = entity.getExtra_str_2();
        if (extra_str_2 != null) {
            stmt.bindString(39, extra_str_2);
        }
        String extra_str_3 = entity.getExtra_str_3();
        if (extra_str_3 != null) {
            stmt.bindString(40, extra_str_3);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, used when greenDAO works with the Android
     * SQLiteStatement directly. Both bodies must keep identical order and indexes, or a row's
     * contents would depend on which path wrote it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Cleared for the same reason as in the other overload: these statements are reused
        // between entities.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindString(2, conversation_id);
        }
        String conversation_key = entity.getConversation_key();
        if (conversation_key != null) {
            stmt.bindString(3, conversation_key);
        }
        String thread_id = entity.getThread_id();
        if (thread_id != null) {
            stmt.bindString(4, thread_id);
        }
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(5, session_id);
        }
        String skill_group_code = entity.getSkill_group_code();
        if (skill_group_code != null) {
            stmt.bindString(6, skill_group_code);
        }
        String ref_id = entity.getRef_id();
        if (ref_id != null) {
            stmt.bindString(7, ref_id);
        }
        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(8, target_id);
        }
        String customer_uid = entity.getCustomer_uid();
        if (customer_uid != null) {
            stmt.bindString(9, customer_uid);
        }
        String ven_agent_id = entity.getVen_agent_id();
        if (ven_agent_id != null) {
            stmt.bindString(10, ven_agent_id);
        }
        String ctrip_agent_id = entity.getCtrip_agent_id();
        if (ctrip_agent_id != null) {
            stmt.bindString(11, ctrip_agent_id);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(12, type);
        }
        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(13, direction);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(16, channel);
        }
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(17, create_time);
        }
        Long first_msg_time = entity.getFirst_msg_time();
        if (first_msg_time != null) {
            stmt.bindLong(18, first_msg_time);
        }
        Long last_msg_time = entity.getLast_msg_time();
        if (last_msg_time != null) {
            stmt.bindLong(19, last_msg_time);
        }
        Long last_active_time = entity.getLast_active_time();
        if (last_active_time != null) {
            stmt.bindLong(20, last_active_time);
        }
        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(21, last_msg);
        }
        Integer unread_count = entity.getUnread_count();
        if (unread_count != null) {
            stmt.bindLong(22, unread_count);
        }
        Boolean is_block = entity.getIs_block();
        if (is_block != null) {
            stmt.bindLong(23, is_block ? 1L : 0L);
        }
        Long top_time = entity.getTop_time();
        if (top_time != null) {
            stmt.bindLong(24, top_time);
        }
        Integer star = entity.getStar();
        if (star != null) {
            stmt.bindLong(25, star);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(26, status);
        }
        Integer last_status = entity.getLast_status();
        if (last_status != null) {
            stmt.bindLong(27, last_status);
        }
        String biz_type = entity.getBiz_type();
        if (biz_type != null) {
            stmt.bindString(28, biz_type);
        }
        Boolean is_owner = entity.getIs_owner();
        if (is_owner != null) {
            stmt.bindLong(29, is_owner ? 1L : 0L);
        }
        String sensitive_words = entity.getSensitive_words();
        if (sensitive_words != null) {
            stmt.bindString(30, sensitive_words);
        }
        String language_info = entity.getLanguage_info();
        if (language_info != null) {
            stmt.bindString(31, language_info);
        }
        Boolean customer_in_group = entity.getCustomer_in_group();
        if (customer_in_group != null) {
            stmt.bindLong(32, customer_in_group ? 1L : 0L);
        }
        Boolean in_group = entity.getIn_group();
        if (in_group != null) {
            stmt.bindLong(33, in_group ? 1L : 0L);
        }
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(34, ext);
        }
        Integer extra_int_1 = entity.getExtra_int_1();
        if (extra_int_1 != null) {
            stmt.bindLong(35, extra_int_1);
        }
        Integer extra_int_2 = entity.getExtra_int_2();
        if (extra_int_2 != null) {
            stmt.bindLong(36, extra_int_2);
        }
        Integer extra_int_3 = entity.getExtra_int_3();
        if (extra_int_3 != null) {
            stmt.bindLong(37, extra_int_3);
        }
        String extra_str_1 = entity.getExtra_str_1();
        if (extra_str_1 != null) {
            stmt.bindString(38, extra_str_1);
        }
        String extra_str_2 = entity.getExtra_str_2();
        if (extra_str_2 != null) {
            stmt.bindString(39, extra_str_2);
        }
        String extra_str_3 = entity.getExtra_str_3();
        if (extra_str_3 != null) {
            stmt.bindString(40, extra_str_3);
        }
    }

    /**
     * Reads only the primary key, from column offset + 0, and returns null when _id is NULL. The
     * offset allows this entity's columns to begin later in the cursor row, for example when other
     * columns come first in a joined query.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Conversation from the 40 consecutive columns that start at offset. Each column
     * is checked with isNull first, so NULL becomes a null field instead of whatever the typed
     * getter would return for NULL. Booleans are read as short and compared with 0, so IS_BLOCK 1
     * gives true and 0 gives false.
     */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Arguments go to the all-fields constructor in Properties order, so its parameter order
        // must match exactly. The last column read is offset + 39, so the cursor needs at least
        // offset + 40 columns.
        return new Conversation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19),
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21),
                cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0,
                cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23),
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24),
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25),
                cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26),
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
                cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0,
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30),
                cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0,
                cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0,
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33),
                cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34),
                cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35),
                cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36),
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37),
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38),
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39)
        );
    }

    /**
     * Overwrites every field of an existing entity from the current row, using the same order,
     * null rule and boolean rule as the constructing readEntity. No field keeps its old value; a
     * NULL column sets the field to null.
     */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversation_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversation_key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThread_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSession_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSkill_group_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRef_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTarget_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCustomer_uid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVen_agent_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCtrip_agent_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDirection(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setChannel(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCreate_time(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setFirst_msg_time(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setLast_msg_time(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setLast_active_time(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setLast_msg(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUnread_count(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        // Same non-zero test as the other boolean columns: only a stored 0 becomes false.
        entity.setIs_block(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setTop_time(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setStar(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setStatus(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setLast_status(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setBiz_type(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIs_owner(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setSensitive_words(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setLanguage_info(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCustomer_in_group(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setIn_group(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setExt(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setExtra_int_1(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setExtra_int_2(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setExtra_int_3(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setExtra_str_1(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setExtra_str_2(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setExtra_str_3(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
    }

    /**
     * Called after an insert with SQLite's row id. Since _id is an INTEGER PRIMARY KEY, the row id
     * and _id are the same value. If 41 is the largest id this table has ever used, an insert with
     * a null id gets rowId 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // This changes the caller's entity, so after an insert the same object carries the id that
        // later updates and deletes need.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        // Returns null both for a null entity and for an entity that has not yet been given an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // True once an id is set, whether by hand or by updateKeyAfterInsert. greenDAO's save uses
        // this to choose update over insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
