/*
 * Converts CommonFastReply objects to and from rows of a six-column SQLite table for greenDAO's
 * AbstractDao. Each Properties ordinal does two jobs: it is the cursor column read at offset plus
 * that ordinal, and, plus one, the statement parameter bound for the field. Because of this, the
 * column order in createTable, the Properties list, bindValues and readEntity must always change
 * together. Inserting an entity with a null id lets SQLite choose the key, and
 * updateKeyAfterInsert writes that key back into the entity.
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
 * Maps CommonFastReply rows in the "common_fast_reply" table, keyed by the Long id.
 */
public class CommonFastReplyDao extends AbstractDao<CommonFastReply, Long> {

    public static final String TABLENAME = "common_fast_reply";

    /**
     * The Property arguments are ordinal, Java type, field name, primary-key flag and column name.
     * Only Id is the primary key, and its column is named _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Reply_id = new Property(1, Long.class, "reply_id", false, "REPLY_ID");
        public final static Property Reply_content = new Property(2, String.class, "reply_content", false, "REPLY_CONTENT");
        public final static Property Reply_send_time = new Property(3, Long.class, "reply_send_time", false, "REPLY_SEND_TIME");
        public final static Property Extra_int = new Property(4, Integer.class, "extra_int", false, "EXTRA_INT");
        public final static Property Extra_str = new Property(5, String.class, "extra_str", false, "EXTRA_STR");
    }

    public CommonFastReplyDao(DaoConfig config) {
        super(config);
    }

    public CommonFastReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is left alone instead of raising an error. No
     * column other than _id has a NOT NULL constraint, so every field may be stored as NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"common_fast_reply\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"REPLY_ID\" INTEGER ," +
                "\"REPLY_CONTENT\" TEXT ," +
                "\"REPLY_SEND_TIME\" INTEGER ," +
                "\"EXTRA_INT\" INTEGER ," +
                "\"EXTRA_STR\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"common_fast_reply\"");
    }

    /**
     * Bindings are cleared first so no value from a previous entity survives. A null field is
     * simply left unbound, and SQLite treats an unbound parameter as NULL. For example, an entity
     * with only reply_content set binds position 3 and leaves the other five as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonFastReply entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long reply_id = entity.getReply_id();
        if (reply_id != null) {
            stmt.bindLong(2, reply_id);
        }
        String reply_content = entity.getReply_content();
        if (reply_content != null) {
            stmt.bindString(3, reply_content);
        }
        Long reply_send_time = entity.getReply_send_time();
        if (reply_send_time != null) {
            stmt.bindLong(4, reply_send_time);
        }
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            // The Integer is widened to long because the statement only binds longs; readEntity
            // narrows it back with getInt.
            stmt.bindLong(5, extra_int);
        }
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(6, extra_str);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for the platform's own statement
     * type. Both overloads must stay identical, or rows written through the two paths would
     * differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonFastReply entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long reply_id = entity.getReply_id();
        if (reply_id != null) {
            stmt.bindLong(2, reply_id);
        }
        String reply_content = entity.getReply_content();
        if (reply_content != null) {
            stmt.bindString(3, reply_content);
        }
        Long reply_send_time = entity.getReply_send_time();
        if (reply_send_time != null) {
            stmt.bindLong(4, reply_send_time);
        }
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(5, extra_int);
        }
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(6, extra_str);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor, so the key sits at offset
        // plus 0 and reads as null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CommonFastReply readEntity(Cursor cursor, int offset) {
        return new CommonFastReply(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
    }

    /**
     * Refills an existing object instead of creating a new one. Every field is overwritten, and a
     * NULL column sets its field to null rather than keeping the old value.
     */
    @Override
    public void readEntity(Cursor cursor, CommonFastReply entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReply_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReply_content(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReply_send_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setExtra_int(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExtra_str(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * The rowId is the key SQLite assigned. Storing it on the entity lets a later update or delete
     * of the same object find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CommonFastReply entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommonFastReply entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Unlike getKey, this method does not guard against a null entity and throws
     * NullPointerException when given one.
     */
    @Override
    public boolean hasKey(CommonFastReply entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
