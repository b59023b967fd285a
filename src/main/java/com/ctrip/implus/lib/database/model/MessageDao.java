/*
 * Maps Message objects to rows of the SQLite table "message" for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues overloads copy an entity's fields into a
 * prepared statement, and the readEntity and readKey methods copy a cursor row back. All of these
 * depend on one fixed column order, shared by Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets: the column at ordinal n is read at offset + n and bound at parameter n +
 * 1. After an insert, the generated row id is written back into the entity so its key is known
 * from then on.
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
 * DAO for table "message".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * createTable and dropTable write the same table name into their SQL directly, so renaming the
     * table means changing those strings as well as this constant.
     */
    public static final String TABLENAME = "message";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must equal the column's position in createTable and its cursor offset in
         * readEntity. Id is the only property flagged as key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Local_id = new Property(1, String.class, "local_id", false, "LOCAL_ID");
        public final static Property Msg_id = new Property(2, String.class, "msg_id", false, "MSG_ID");
        public final static Property Conversation_id = new Property(3, String.class, "conversation_id", false, "CONVERSATION_ID");
        /**
         * Wrapper types such as Integer let a field be absent, and bindValues then leaves its
         * column NULL instead of writing 0.
         */
        public final static Property Conversation_type = new Property(4, Integer.class, "conversation_type", false, "CONVERSATION_TYPE");
        public final static Property Msg_type = new Property(5, Integer.class, "msg_type", false, "MSG_TYPE");
        public final static Property Biz_type = new Property(6, String.class, "biz_type", false, "BIZ_TYPE");
        public final static Property Msg_from = new Property(7, String.class, "msg_from", false, "MSG_FROM");
        public final static Property Msg_to = new Property(8, String.class, "msg_to", false, "MSG_TO");
        public final static Property Msg_time = new Property(9, Long.class, "msg_time", false, "MSG_TIME");
        public final static Property Direction = new Property(10, Integer.class, "direction", false, "DIRECTION");
        public final static Property Send_status = new Property(11, Integer.class, "send_status", false, "SEND_STATUS");
        public final static Property Read_status = new Property(12, Integer.class, "read_status", false, "READ_STATUS");
        public final static Property Play_status = new Property(13, Integer.class, "play_status", false, "PLAY_STATUS");
        public final static Property Receipt_status = new Property(14, Integer.class, "receipt_status", false, "RECEIPT_STATUS");
        public final static Property Receipt_time = new Property(15, Long.class, "receipt_time", false, "RECEIPT_TIME");
        public final static Property Content = new Property(16, String.class, "content", false, "CONTENT");
        public final static Property Extra_content = new Property(17, String.class, "extra_content", false, "EXTRA_CONTENT");
        public final static Property Thread_id = new Property(18, String.class, "thread_id", false, "THREAD_ID");
        public final static Property Is_delete = new Property(19, Integer.class, "is_delete", false, "IS_DELETE");
        public final static Property Description = new Property(20, String.class, "description", false, "DESCRIPTION");
        public final static Property Extra_int_1 = new Property(21, Integer.class, "extra_int_1", false, "EXTRA_INT_1");
        public final static Property Extra_int_2 = new Property(22, Integer.class, "extra_int_2", false, "EXTRA_INT_2");
        public final static Property Extra_int_3 = new Property(23, Integer.class, "extra_int_3", false, "EXTRA_INT_3");
        public final static Property Extra_str_1 = new Property(24, String.class, "extra_str_1", false, "EXTRA_STR_1");
        public final static Property Extra_str_2 = new Property(25, String.class, "extra_str_2", false, "EXTRA_STR_2");
        public final static Property Extra_str_3 = new Property(26, String.class, "extra_str_3", false, "EXTRA_STR_3");
        /**
         * receipt_range is the only property with a primitive type, matching its NOT NULL column
         * and the unguarded bind and read further down.
         */
        public final static Property Receipt_range = new Property(27, int.class, "receipt_range", false, "RECEIPT_RANGE");
        public final static Property Citemsgid = new Property(28, String.class, "citemsgid", false, "CITEMSGID");
        public final static Property Citeinfo = new Property(29, String.class, "citeinfo", false, "CITEINFO");
        public final static Property Status = new Property(30, String.class, "status", false, "STATUS");
        public final static Property Valid = new Property(31, String.class, "valid", false, "VALID");
        public final static Property Visible = new Property(32, String.class, "visible", false, "VISIBLE");
    }

    /**
     * Both constructors only pass their arguments to AbstractDao, which keeps the table metadata
     * from config; the second also hands over the owning DaoSession.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "message" (...), so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor offsets and bind indexes used below. LOCAL_ID,
        // MSG_ID and RECEIPT_RANGE are NOT NULL, and _id uses AUTOINCREMENT, so SQLite does not
        // hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"message\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_ID\" TEXT NOT NULL ," + // 1: local_id
                "\"MSG_ID\" TEXT NOT NULL ," + // 2: msg_id
                "\"CONVERSATION_ID\" TEXT," + // 3: conversation_id
                "\"CONVERSATION_TYPE\" INTEGER," + // 4: conversation_type
                "\"MSG_TYPE\" INTEGER," + // 5: msg_type
                "\"BIZ_TYPE\" TEXT," + // 6: biz_type
                "\"MSG_FROM\" TEXT," + // 7: msg_from
                "\"MSG_TO\" TEXT," + // 8: msg_to
                "\"MSG_TIME\" INTEGER," + // 9: msg_time
                "\"DIRECTION\" INTEGER," + // 10: direction
                "\"SEND_STATUS\" INTEGER," + // 11: send_status
                "\"READ_STATUS\" INTEGER," + // 12: read_status
                "\"PLAY_STATUS\" INTEGER," + // 13: play_status
                "\"RECEIPT_STATUS\" INTEGER," + // 14: receipt_status
                "\"RECEIPT_TIME\" INTEGER," + // 15: receipt_time
                "\"CONTENT\" TEXT," + // 16: content
                "\"EXTRA_CONTENT\" TEXT," + // 17: extra_content
                "\"THREAD_ID\" TEXT," + // 18: thread_id
                "\"IS_DELETE\" INTEGER," + // 19: is_delete
                "\"DESCRIPTION\" TEXT," + // 20: description
                "\"EXTRA_INT_1\" INTEGER," + // 21: extra_int_1
                "\"EXTRA_INT_2\" INTEGER," + // 22: extra_int_2
                "\"EXTRA_INT_3\" INTEGER," + // 23: extra_int_3
                "\"EXTRA_STR_1\" TEXT," + // 24: extra_str_1
                "\"EXTRA_STR_2\" TEXT," + // 25: extra_str_2
                "\"EXTRA_STR_3\" TEXT," + // 26: extra_str_3
                "\"RECEIPT_RANGE\" INTEGER NOT NULL ," + // 27: receipt_range
                "\"CITEMSGID\" TEXT," + // 28: citemsgid
                "\"CITEINFO\" TEXT," + // 29: citeinfo
                "\"STATUS\" TEXT," + // 30: status
                "\"VALID\" TEXT," + // 31: valid
                "\"VISIBLE\" TEXT);"); // 32: visible
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is absent; dropping removes every stored message
        // along with the schema.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message\"";
        db.execSQL(sql);
    }

    /**
     * Fills greenDAO's statement wrapper. This overload and the SQLiteStatement one must bind
     * identical indexes, so any column change has to be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // A prepared statement is reused from one entity to the next, so bindings are cleared
        // first. Any parameter skipped below because its value is null is then bound as NULL
        // rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next _id itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // local_id and msg_id are bound with no null check because their columns are NOT NULL, so
        // callers must set both before saving.
        stmt.bindString(2, entity.getLocal_id());
        stmt.bindString(3, entity.getMsg_id());
 
        // The parameter index is always the ordinal plus one, since SQLite parameters start at 1
        // and ordinals at 0; conversation_id has ordinal 3 and is bound at 4.
        String conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindString(4, conversation_id);
        }
 
        // Integer values are unboxed and widened to long by bindLong, which suits the INTEGER
        // column.
        Integer conversation_type = entity.getConversation_type();
        if (conversation_type != null) {
            stmt.bindLong(5, conversation_type);
        }
 
        Integer msg_type = entity.getMsg_type();
        if (msg_type != null) {
            stmt.bindLong(6, msg_type);
        }
 
        String biz_type = entity.getBiz_type();
        if (biz_type != null) {
            stmt.bindString(7, biz_type);
        }
 
        String msg_from = entity.getMsg_from();
        if (msg_from != null) {
            stmt.bindString(8, msg_from);
        }
 
        String msg_to = entity.getMsg_to();
        if (msg_to != null) {
            stmt.bindString(9, msg_to);
        }
 
        Long msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindLong(10, msg_time);
        }
 
        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(11, direction);
        }
 
        Integer send_status = entity.getSend_status();
        if (send_status != null) {
            stmt.bindLong(12, send_status);
        }
 
        Integer read_status = entity.getRead_status();
        if (read_status != null) {
            stmt.bindLong(13, read_status);
        }
 
        Integer play_status = entity.getPlay_status();
        if (play_status != null) {
            stmt.bindLong(14, play_status);
        }
 
        Integer receipt_status = entity.getReceipt_status();
        if (receipt_status != null) {
            stmt.bindLong(15, receipt_status);
        }
 
        Long receipt_time = entity.getReceipt_time();
        if (receipt_time != null) {
            stmt.bindLong(16, receipt_time);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(17, content);
        }
 
        String extra_content = entity.getExtra_content();
        if (extra_content != null) {
            stmt.bindString(18, extra_content);
        }
 
        String thread_id = entity.getThread_id();
        if (thread_id != null) {
            stmt.bindString(19, thread_id);
        }
 
        Integer is_delete = entity.getIs_delete();
        if (is_delete != null) {
            stmt.bindLong(20, is_delete);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(21, description);
        }
 
        Integer extra_int_1 = entity.getExtra_int_1();
        if (extra_int_1 != null) {
            stmt.bindLong(22, extra_int_1);
        }
 
        Integer extra_int_2 = entity.getExtra_int_2();
        if (extra_int_2 != null) {
            stmt.bindLong(23, extra_int_2);
        }
 
        Integer extra_int_3 = entity.getExtra_int_3();
        if (extra_int_3 != null) {
            stmt.bindLong(24, extra_int_3);
        }
 
        String extra_str_1 = entity.getExtra_str_1();
        if (extra_str_1 != null) {
            stmt.bindString(25, extra_str_1);
        }
 
        String extra_str_2 = entity.getExtra_str_2();
        if (extra_str_2 != null) {
            stmt.bindString(26, extra_str_2);
        }
 
        String extra_str_3 = entity.getExtra_str_3();
        if (extra_str_3 != null) {
            stmt.bindString(27, extra_str_3);
        }
        // receipt_range comes from a primitive getter, so it is always bound and never left NULL.
        stmt.bindLong(28, entity.getReceipt_range());
 
        String citemsgid = entity.getCitemsgid();
        if (citemsgid != null) {
            stmt.bindString(29, citemsgid);
        }
 
        String citeinfo = entity.getCiteinfo();
        if (citeinfo != null) {
            stmt.bindString(30, citeinfo);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(31, status);
        }
 
        String valid = entity.getValid();
        if (valid != null) {
            stmt.bindString(32, valid);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(33, visible);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload index for index, but against Android's own statement
     * type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Clearing is needed here for the same reason: the prepared statement outlives a single
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getLocal_id());
        stmt.bindString(3, entity.getMsg_id());
 
        String conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindString(4, conversation_id);
        }
 
        Integer conversation_type = entity.getConversation_type();
        if (conversation_type != null) {
            stmt.bindLong(5, conversation_type);
        }
 
        Integer msg_type = entity.getMsg_type();
        if (msg_type != null) {
            stmt.bindLong(6, msg_type);
        }
 
        String biz_type = entity.getBiz_type();
        if (biz_type != null) {
            stmt.bindString(7, biz_type);
        }
 
        String msg_from = entity.getMsg_from();
        if (msg_from != null) {
            stmt.bindString(8, msg_from);
        }
 
        String msg_to = entity.getMsg_to();
        if (msg_to != null) {
            stmt.bindString(9, msg_to);
        }
 
        Long msg_time = entity.getMsg_time();
        if (msg_time != null) {
            stmt.bindLong(10, msg_time);
        }
 
        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(11, direction);
        }
 
        Integer send_status = entity.getSend_status();
        if (send_status != null) {
            stmt.bindLong(12, send_status);
        }
 
        Integer read_status = entity.getRead_status();
        if (read_status != null) {
            stmt.bindLong(13, read_status);
        }
 
        Integer play_status = entity.getPlay_status();
        if (play_status != null) {
            stmt.bindLong(14, play_status);
        }
 
        Integer receipt_status = entity.getReceipt_status();
        if (receipt_status != null) {
            stmt.bindLong(15, receipt_status);
        }
 
        Long receipt_time = entity.getReceipt_time();
        if (receipt_time != null) {
            stmt.bindLong(16, receipt_time);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(17, content);
        }
 
        String extra_content = entity.getExtra_content();
        if (extra_content != null) {
            stmt.bindString(18, extra_content);
        }
 
        String thread_id = entity.getThread_id();
        if (thread_id != null) {
            stmt.bindString(19, thread_id);
        }
 
        Integer is_delete = entity.getIs_delete();
        if (is_delete != null) {
            stmt.bindLong(20, is_delete);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(21, description);
        }
 
        Integer extra_int_1 = entity.getExtra_int_1();
        if (extra_int_1 != null) {
            stmt.bindLong(22, extra_int_1);
        }
 
        Integer extra_int_2 = entity.getExtra_int_2();
        if (extra_int_2 != null) {
            stmt.bindLong(23, extra_int_2);
        }
 
        Integer extra_int_3 = entity.getExtra_int_3();
        if (extra_int_3 != null) {
            stmt.bindLong(24, extra_int_3);
        }
 
        String extra_str_1 = entity.getExtra_str_1();
        if (extra_str_1 != null) {
            stmt.bindString(25, extra_str_1);
        }
 
        String extra_str_2 = entity.getExtra_str_2();
        if (extra_str_2 != null) {
            stmt.bindString(26, extra_str_2);
        }
 
        String extra_str_3 = entity.getExtra_str_3();
        if (extra_str_3 != null) {
            stmt.bindString(27, extra_str_3);
        }
        // As in the other overload, receipt_range is bound unconditionally at parameter 28, its
        // ordinal 27 plus one.
        stmt.bindLong(28, entity.getReceipt_range());
 
        String citemsgid = entity.getCitemsgid();
        if (citemsgid != null) {
            stmt.bindString(29, citemsgid);
        }
 
        String citeinfo = entity.getCiteinfo();
        if (citeinfo != null) {
            stmt.bindString(30, citeinfo);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(31, status);
        }
 
        String valid = entity.getValid();
        if (valid != null) {
            stmt.bindString(32, valid);
        }
 
        String visible = entity.getVisible();
        if (visible != null) {
            stmt.bindString(33, visible);
        }
    }

    /**
     * The key sits at offset + 0. A NULL _id yields null here rather than whatever getLong would
     * produce for a NULL column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this entity's columns start in the row, which is non-zero when columns of
     * other tables come first; with offset 5, for example, visible is read from column 37.
     */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull, so a missing value becomes null instead of 0.
        // local_id, msg_id and receipt_range are read directly because their columns are NOT NULL,
        // and the arguments follow ordinal order.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // local_id
            cursor.getString(offset + 2), // msg_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // conversation_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // conversation_type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msg_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // biz_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msg_from
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msg_to
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // msg_time
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // direction
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // send_status
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // read_status
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // play_status
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // receipt_status
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // receipt_time
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // content
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // extra_content
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // thread_id
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // is_delete
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // description
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // extra_int_1
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // extra_int_2
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // extra_int_3
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // extra_str_1
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // extra_str_2
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extra_str_3
            cursor.getInt(offset + 27), // receipt_range
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // citemsgid
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // citeinfo
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // status
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // valid
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // visible
        );
        return entity;
    }
     
    /**
     * Refreshes an existing Message in place from the row instead of creating a new one. It must
     * read the same offsets as the constructing overload above.
     */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocal_id(cursor.getString(offset + 1));
        entity.setMsg_id(cursor.getString(offset + 2));
        entity.setConversation_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversation_type(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMsg_type(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBiz_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsg_from(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsg_to(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsg_time(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDirection(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSend_status(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRead_status(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setPlay_status(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setReceipt_status(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setReceipt_time(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtra_content(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setThread_id(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIs_delete(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setDescription(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setExtra_int_1(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setExtra_int_2(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setExtra_int_3(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setExtra_str_1(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtra_str_2(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtra_str_3(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // receipt_range is read without an isNull check, since its setter takes a primitive int
        // and its column is NOT NULL.
        entity.setReceipt_range(cursor.getInt(offset + 27));
        entity.setCitemsgid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCiteinfo(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setStatus(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setValid(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setVisible(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /**
     * After an insert, rowId is the new row's _id, because an INTEGER PRIMARY KEY column is
     * SQLite's rowid. Storing it on the entity lets later updates and deletes find the row. For
     * example, inserting with id null into a table that never held rows yields rowId 1 and sets id
     * to 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Tolerates null: both a null entity and one whose id is unset give null.
     */
    @Override
    public Long getKey(Message entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only once id is set, either by the caller or by updateKeyAfterInsert. Unlike getKey it
     * calls a method on entity directly, so it needs a non-null argument.
     */
    @Override
    public boolean hasKey(Message entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO's update methods write changed fields back to existing rows of
     * this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
