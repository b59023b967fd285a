/*
 * Maps CommonFastReply objects to the SQLite table common_fast_reply through greenDAO's
 * AbstractDao, using the same scheme as AgentDao: Property ordinals give each column's CREATE
 * TABLE position and cursor offset, and statement parameters sit one index higher. Every column
 * apart from _id is nullable, so each field is bound only when non-null and read back as null when
 * its column is NULL. A null id is left unbound on insert, SQLite generates it, and
 * updateKeyAfterInsert copies it into the entity.
 */
package com.ctrip.implus.lib.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ctrip.implus.lib.database.entity.CommonFastReply;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "common_fast_reply".
 */
public class CommonFastReplyDao extends AbstractDao<CommonFastReply, Long> {

    /**
     * Must match the literal table name in createTable and dropTable.
     */
    public static final String TABLENAME = "common_fast_reply";

    /**
     * Properties of entity CommonFastReply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the cursor offsets readEntity uses and, plus one, the parameter
         * indices in bindValues; for example replyContentColumn is read at offset+2 and bound at
         * 3.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property replyIdColumn = new Property(1, Long.class, "reply_id", false, "REPLY_ID");
        public final static Property replyContentColumn = new Property(2, String.class, "reply_content", false, "REPLY_CONTENT");
        public final static Property replySendTimeColumn = new Property(3, Long.class, "reply_send_time", false, "REPLY_SEND_TIME");
        public final static Property extraIntColumn = new Property(4, Integer.class, "extra_int", false, "EXTRA_INT");
        public final static Property extraStrColumn = new Property(5, String.class, "extra_str", false, "EXTRA_STR");
    }


    public CommonFastReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must stay in step with the Properties ordinals; no column besides _id is
        // NOT NULL, so a row may hold nothing but a generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"common_fast_reply\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REPLY_ID\" INTEGER," + // 1: replyId
                "\"REPLY_CONTENT\" TEXT," + // 2: replyContent
                "\"REPLY_SEND_TIME\" INTEGER," + // 3: replySendTime
                "\"EXTRA_INT\" INTEGER," + // 4: extraInt
                "\"EXTRA_STR\" TEXT);"); // 5: extraStr
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"common_fast_reply\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonFastReply entity) {
        // Resets all parameters to NULL first, so null fields are stored as NULL instead of a
        // value left from a previous binding.
        stmt.clearBindings();
 
        // Leaving _id NULL lets AUTOINCREMENT assign a new id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindLong(2, replyId);
        }
 
        String replyContent = entity.getReplyContent();
        if (replyContent != null) {
            stmt.bindString(3, replyContent);
        }
 
        Long replySendTime = entity.getReplySendTime();
        if (replySendTime != null) {
            stmt.bindLong(4, replySendTime);
        }
 
        Integer extraInt = entity.getExtraInt();
        if (extraInt != null) {
            // The Integer widens to long for bindLong; readEntity reads it back with getInt.
            stmt.bindLong(5, extraInt);
        }
 
        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            stmt.bindString(6, extraStr);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
     * same fields at the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonFastReply entity) {
        stmt.clearBindings();
  
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindLong(2, replyId);
        }
 
        String replyContent = entity.getReplyContent();
        if (replyContent != null) {
            stmt.bindString(3, replyContent);
        }
 
        Long replySendTime = entity.getReplySendTime();
        if (replySendTime != null) {
            stmt.bindLong(4, replySendTime);
        }
 
        Integer extraInt = entity.getExtraInt();
        if (extraInt != null) {
            stmt.bindLong(5, extraInt);
        }
 
        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            stmt.bindString(6, extraStr);
        }
    }

    /**
     * Returns null when the _id column at offset is NULL, otherwise its value.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity through the six-argument constructor, whose parameter order must match
     * offsets 0 to 5; every column is null-checked because all of them are nullable.
     */
    @Override    
    public CommonFastReply readEntity(Cursor cursor, int offset) {
        CommonFastReply entity = new CommonFastReply( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // replyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // replyContent
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // replySendTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // extraInt
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // extraStr
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity with the same offsets and null handling as the
     * constructor-based reader.
     */
    @Override
    public void readEntity(Cursor cursor, CommonFastReply entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReplyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReplyContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReplySendTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setExtraInt(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExtraStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /**
     * Copies the new row's id into the entity; for an INTEGER PRIMARY KEY table that row id is the
     * _id value.
     */
    @Override
    protected final Long updateKeyAfterInsert(CommonFastReply entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null for a null entity or for one not yet inserted.
     */
    @Override
    public Long getKey(CommonFastReply entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; true once an id is set or written back after insert.
     */
    @Override
    public boolean hasKey(CommonFastReply entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that entities may be changed in place, as updateKeyAfterInsert and the
     * in-place readEntity do.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
