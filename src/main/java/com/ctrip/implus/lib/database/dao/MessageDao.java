/*
 * Maps rows of the SQLite table "message" to Message2 objects and back for greenDAO's AbstractDao,
 * which calls these hooks when it inserts, loads, updates and deletes rows. All the hooks rely on
 * one fixed column order, ordinal 0 to 26. The order is declared in Properties and repeated in the
 * CREATE TABLE text, in both bindValues overloads (as 1-based parameter indexes) and in both
 * readEntity methods (as cursor offsets). After an insert, updateKeyAfterInsert copies the new row
 * id into the entity. From then on, getKey and hasKey report that id to the base class.
 */
package com.ctrip.implus.lib.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ctrip.implus.lib.database.entity.Message2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, so an entity that has not been stored yet carries a null id. An id is set
 * only by the caller or by updateKeyAfterInsert after an insert.
 */
public class MessageDao extends AbstractDao<Message2, Long> {

    /**
     * Matches the quoted table name used in createTable and dropTable, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "message";

    /**
     * Properties of entity Message2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which must equal this column's position in
         * the CREATE TABLE list. Cursor reads use offset + ordinal and statement binds use ordinal
         * + 1. For example, content is ordinal 16, read from offset + 16 and bound at parameter
         * 17. Inserting a column in the middle shifts every later number in all of these places.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Java-side property name ("local_id") and the column name ("LOCAL_ID") are given
         * separately. Queries built from these constants use the last argument as the SQL column.
         */
        public final static Property localId = new Property(1, String.class, "local_id", false, "LOCAL_ID");
        public final static Property msgId = new Property(2, String.class, "msg_id", false, "MSG_ID");
        public final static Property conversationId = new Property(3, String.class, "conversation_id", false, "CONVERSATION_ID");
        public final static Property conversationType = new Property(4, Integer.class, "conversation_type", false, "CONVERSATION_TYPE");
        public final static Property msgType = new Property(5, Integer.class, "msg_type", false, "MSG_TYPE");
        public final static Property bizType = new Property(6, String.class, "biz_type", false, "BIZ_TYPE");
        public final static Property msgFrom = new Property(7, String.class, "msg_from", false, "MSG_FROM");
        public final static Property msgTo = new Property(8, String.class, "msg_to", false, "MSG_TO");
        public final static Property msgTime = new Property(9, Long.class, "msg_time", false, "MSG_TIME");
        public final static Property direction = new Property(10, Integer.class, "direction", false, "DIRECTION");
        public final static Property sendStatus = new Property(11, Integer.class, "send_status", false, "SEND_STATUS");
        public final static Property readStatus = new Property(12, Integer.class, "read_status", false, "READ_STATUS");
        public final static Property playStatus = new Property(13, Integer.class, "play_status", false, "PLAY_STATUS");
        public final static Property receiptStatus = new Property(14, Integer.class, "receipt_status", false, "RECEIPT_STATUS");
        public final static Property receiptTime = new Property(15, Long.class, "receipt_time", false, "RECEIPT_TIME");
        public final static Property content = new Property(16, String.class, "content", false, "CONTENT");
        public final static Property extraContent = new Property(17, String.class, "extra_content", false, "EXTRA_CONTENT");
        public final static Property threadId = new Property(18, String.class, "thread_id", false, "THREAD_ID");
        public final static Property isDelete = new Property(19, Integer.class, "is_delete", false, "IS_DELETE");
        public final static Property description = new Property(20, String.class, "description", false, "DESCRIPTION");
        public final static Property extraInt1 = new Property(21, Integer.class, "extra_int_1", false, "EXTRA_INT_1");
        public final static Property extraInt2 = new Property(22, Integer.class, "extra_int_2", false, "EXTRA_INT_2");
        public final static Property extraInt3 = new Property(23, Integer.class, "extra_int_3", false, "EXTRA_INT_3");
        public final static Property extraStr1 = new Property(24, String.class, "extra_str_1", false, "EXTRA_STR_1");
        public final static Property extraStr2 = new Property(25, String.class, "extra_str_2", false, "EXTRA_STR_2");
        public final static Property extraStr3 = new Property(26, String.class, "extra_str_3", false, "EXTRA_STR_3");
    }


    /**
     * The config supplies the table metadata and the statements that the base class uses with the
     * bind and read methods below.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts "CREATE TABLE IF NOT EXISTS "message"".
        // Calling it on a database that already has the table then does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id keeps SQLite from handing out the id of a deleted row again.
        // LOCAL_ID and MSG_ID are NOT NULL, which is why bindValues binds them without a null
        // check. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"message\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_ID\" TEXT NOT NULL ," + // 1: localId
                "\"MSG_ID\" TEXT NOT NULL ," + // 2: msgId
                "\"CONVERSATION_ID\" TEXT," + // 3: conversationId
                "\"CONVERSATION_TYPE\" INTEGER," + // 4: conversationType
                "\"MSG_TYPE\" INTEGER," + // 5: msgType
                "\"BIZ_TYPE\" TEXT," + // 6: bizType
                "\"MSG_FROM\" TEXT," + // 7: msgFrom
                "\"MSG_TO\" TEXT," + // 8: msgTo
                "\"MSG_TIME\" INTEGER," + // 9: msgTime
                "\"DIRECTION\" INTEGER," + // 10: direction
                "\"SEND_STATUS\" INTEGER," + // 11: sendStatus
                "\"READ_STATUS\" INTEGER," + // 12: readStatus
                "\"PLAY_STATUS\" INTEGER," + // 13: playStatus
                "\"RECEIPT_STATUS\" INTEGER," + // 14: receiptStatus
                "\"RECEIPT_TIME\" INTEGER," + // 15: receiptTime
                "\"CONTENT\" TEXT," + // 16: content
                "\"EXTRA_CONTENT\" TEXT," + // 17: extraContent
                "\"THREAD_ID\" TEXT," + // 18: threadId
                "\"IS_DELETE\" INTEGER," + // 19: isDelete
                "\"DESCRIPTION\" TEXT," + // 20: description
                "\"EXTRA_INT_1\" INTEGER," + // 21: extraInt1
                "\"EXTRA_INT_2\" INTEGER," + // 22: extraInt2
                "\"EXTRA_INT_3\" INTEGER," + // 23: extraInt3
                "\"EXTRA_STR_1\" TEXT," + // 24: extraStr1
                "\"EXTRA_STR_2\" TEXT," + // 25: extraStr2
                "\"EXTRA_STR_3\" TEXT);"); // 26: extraStr3
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no such table, execSQL fails. Dropping the table discards every
        // stored message, so a schema change done through dropTable and createTable loses the
        // data.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement from one entity, at parameter index = property ordinal
     * + 1. For example, getMsgTime (ordinal 9) goes to index 10, and getExtraStr3 (ordinal 26)
     * goes to index 27. Any change here must be mirrored in the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Message2 entity) {
        // Clearing first resets every parameter to NULL. Each null field skipped below therefore
        // writes NULL, rather than keeping a value bound for a different entity on an earlier use
        // of the same statement.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so SQLite assigns a fresh _id on insert.
        // updateKeyAfterInsert then stores that _id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both getLocalId and getMsgId are bound unconditionally, so callers must set both before
        // saving, in line with the NOT NULL constraints on LOCAL_ID and MSG_ID.
        stmt.bindString(2, entity.getLocalId());
        stmt.bindString(3, entity.getMsgId());

        // This nullable pattern repeats for each remaining field: read the getter once and bind
        // only when non-null, otherwise leave the NULL from clearBindings.
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(4, conversationId);
        }

        // Integer fields are widened to long for bindLong and are stored in INTEGER columns.
        // readEntity narrows them back with getInt.
        Integer conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindLong(5, conversationType);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(6, msgType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(7, bizType);
        }

        String msgFrom = entity.getMsgFrom();
        if (msgFrom != null) {
            stmt.bindString(8, msgFrom);
        }

        String msgTo = entity.getMsgTo();
        if (msgTo != null) {
            stmt.bindString(9, msgTo);
        }

        // msgTime and receiptTime are Long, and the reads in readEntity use getLong for them, so
        // the full 64-bit value is preserved.
        Long msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindLong(10, msgTime);
        }

        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(11, direction);
        }

        Integer sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(12, sendStatus);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(13, readStatus);
        }

        Integer playStatus = entity.getPlayStatus();
        if (playStatus != null) {
            stmt.bindLong(14, playStatus);
        }

        Integer receiptStatus = entity.getReceiptStatus();
        if (receiptStatus != null) {
            stmt.bindLong(15, receiptStatus);
        }

        Long receiptTime = entity.getReceiptTime();
        if (receiptTime != null) {
            stmt.bindLong(16, receiptTime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(17, content);
        }

        String extraContent = entity.getExtraContent();
        if (extraContent != null) {
            stmt.bindString(18, extraContent);
        }

        String threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindString(19, threadId);
        }

        Integer isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(20, isDelete);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(21, description);
        }

        Integer extraInt1 = entity.getExtraInt1();
        if (extraInt1 != null) {
            stmt.bindLong(22, extraInt1);
        }

        Integer extraInt2 = entity.getExtraInt2();
        if (extraInt2 != null) {
            stmt.bindLong(23, extraInt2);
        }

        Integer extraInt3 = entity.getExtraInt3();
        if (extraInt3 != null) {
            stmt.bindLong(24, extraInt3);
        }

        String extraStr1 = entity.getExtraStr1();
        if (extraStr1 != null) {
            stmt.bindString(25, extraStr1);
        }

        String extraStr2 = entity.getExtraStr2();
        if (extraStr2 != null) {
            stmt.bindString(26, extraStr2);
        }

        // extraStr3 is the last column (ordinal 26), so the highest parameter index used is 27. A
        // new column would take index 28 and needs a matching Property, DDL entry and cursor read.
        String extraStr3 = entity.getExtraStr3();
        if (extraStr3 != null) {
            stmt.bindString(27, extraStr3);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement.
     * The index and null handling must stay identical between the two, or the two write paths
     * would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message2 entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getLocalId());
        stmt.bindString(3, entity.getMsgId());

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(4, conversationId);
        }

        Integer conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindLong(5, conversationType);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(6, msgType);
        }

        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(7, bizType);
        }

        String msgFrom = entity.getMsgFrom();
        if (msgFrom != null) {
            stmt.bindString(8, msgFrom);
        }

        String msgTo = entity.getMsgTo();
        if (msgTo != null) {
            stmt.bindString(9, msgTo);
        }

        Long msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindLong(10, msgTime);
        }

        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(11, direction);
        }

        Integer sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(12, sendStatus);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(13, readStatus);
        }

        Integer playStatus = entity.getPlayStatus();
        if (playStatus != null) {
            stmt.bindLong(14, playStatus);
        }

        Integer receiptStatus = entity.getReceiptStatus();
        if (receiptStatus != null) {
            stmt.bindLong(15, receiptStatus);
        }

        Long receiptTime = entity.getReceiptTime();
        if (receiptTime != null) {
            stmt.bindLong(16, receiptTime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(17, content);
        }

        String extraContent = entity.getExtraContent();
        if (extraContent != null) {
            stmt.bindString(18, extraContent);
        }

        String threadId = entity.getThreadId();
        if (threadId != null) {
            stmt.bindString(19, threadId);
        }

        Integer isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(20, isDelete);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(21, description);
        }

        Integer extraInt1 = entity.getExtraInt1();
        if (extraInt1 != null) {
            stmt.bindLong(22, extraInt1);
        }

        Integer extraInt2 = entity.getExtraInt2();
        if (extraInt2 != null) {
            stmt.bindLong(23, extraInt2);
        }

        Integer extraInt3 = entity.getExtraInt3();
        if (extraInt3 != null) {
            stmt.bindLong(24, extraInt3);
        }

        String extraStr1 = entity.getExtraStr1();
        if (extraStr1 != null) {
            stmt.bindString(25, extraStr1);
        }

        String extraStr2 = entity.getExtraStr2();
        if (extraStr2 != null) {
            stmt.bindString(26, extraStr2);
        }

        String extraStr3 = entity.getExtraStr3();
        if (extraStr3 != null) {
            stmt.bindString(27, extraStr3);
        }
    }

    /**
     * Reads only the primary key, at the column given by offset. It returns null when that column
     * is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Message2 readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor row, starting at column offset. With offset 0, id is
        // column 0 and extraStr3 is column 26. With offset 5, the same fields come from columns 5
        // through 31, so the columns must be selected in Properties order. Constructor arguments
        // follow ordinal order as well.
        Message2 entity = new Message2(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // localId
                cursor.getString(offset + 2), // msgId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // conversationId
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // conversationType
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msgType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bizType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgFrom
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msgTo
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // msgTime
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // direction
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // sendStatus
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // readStatus
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // playStatus
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // receiptStatus
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // receiptTime
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // content
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // extraContent
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // threadId
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // isDelete
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // description
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // extraInt1
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // extraInt2
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // extraInt3
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // extraStr1
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // extraStr2
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // extraStr3
        );
        // The entity returned is new, unlike the overload below, which writes into an object the
        // caller already holds.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message2 entity, int offset) {
        // Overwrites every field of the given entity from the cursor, using the same offsets as
        // the constructor-based readEntity. A field whose column is NULL becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // localId and msgId are read without an isNull check because their columns are declared
        // NOT NULL.
        entity.setLocalId(cursor.getString(offset + 1));
        entity.setMsgId(cursor.getString(offset + 2));
        entity.setConversationId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversationType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMsgType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBizType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgFrom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgTo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsgTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDirection(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSendStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setReadStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setPlayStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setReceiptStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setReceiptTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtraContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setThreadId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsDelete(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setDescription(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setExtraInt1(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setExtraInt2(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setExtraInt3(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setExtraStr1(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtraStr2(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtraStr3(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    /**
     * Called after an insert with the row id that SQLite reported. Storing it in the entity lets
     * later updates and deletes of the same object find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Message2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity that has not been stored yet.
     */
    @Override
    public Long getKey(Message2 entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so it must not be passed null. It returns
     * true once an id has been set.
     */
    @Override
    public boolean hasKey(Message2 entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows rows of this table to be changed through update calls, not only
     * inserted and deleted.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
