/*
 * Stores and loads SyncFlag records in a five-column SQLite table through greenDAO. Each record is
 * a name with a Long time, plus one spare integer and one spare string. The Properties ordinals,
 * the createTable column list, the bind indexes and the cursor offsets all share one order.
 * Writing puts ordinal n at parameter n + 1 and reading takes it from offset + n. Nulls are left
 * unbound on write and restored as null on read, and the row id SQLite assigns on insert is copied
 * back into the entity.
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
 * Maps SyncFlag rows in the "sync_flag" table, keyed by the Long id.
 */
public class SyncFlagDao extends AbstractDao<SyncFlag, Long> {

    public static final String TABLENAME = "sync_flag";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SYNC_NAME has no unique constraint in createTable, so the table itself does not stop two
         * rows from sharing a name.
         */
        public final static Property Sync_name = new Property(1, String.class, "sync_name", false, "SYNC_NAME");
        public final static Property Sync_time = new Property(2, Long.class, "sync_time", false, "SYNC_TIME");
        public final static Property Extra_int = new Property(3, Integer.class, "extra_int", false, "EXTRA_INT");
        public final static Property Extra_str = new Property(4, String.class, "extra_str", false, "EXTRA_STR");
    }

    public SyncFlagDao(DaoConfig config) {
        super(config);
    }

    public SyncFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Same rules as the conversation table: every column is nullable, SQLite assigns _id when the
     * row is inserted with a NULL id, and IF NOT EXISTS leaves an existing table as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"sync_flag\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SYNC_NAME\" TEXT ," +
                "\"SYNC_TIME\" INTEGER ," +
                "\"EXTRA_INT\" INTEGER ," +
                "\"EXTRA_STR\" TEXT);");
    }

    /**
     * Deletes the table and every flag stored in it. With ifExists false, a missing table makes
     * the statement fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sync_flag\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncFlag entity) {
        // Clears the reused statement first, so a null field is written as NULL and not as the
        // previous entity's value. For example, a null sync_time leaves parameter 3 unbound and
        // stores NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sync_name = entity.getSync_name();
        if (sync_name != null) {
            stmt.bindString(2, sync_name);
        }
        Long sync_time = entity.getSync_time();
        if (sync_time != null) {
            stmt.bindLong(3, sync_time);
        }
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(4, extra_int);
        }
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(5, extra_str);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload; both must keep the same indexes so rows come out
     * alike whichever path writes them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncFlag entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sync_name = entity.getSync_name();
        if (sync_name != null) {
            stmt.bindString(2, sync_name);
        }
        Long sync_time = entity.getSync_time();
        if (sync_time != null) {
            stmt.bindLong(3, sync_time);
        }
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(4, extra_int);
        }
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(5, extra_str);
        }
    }

    /**
     * Returns the _id at offset + 0, or null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Arguments follow the constructor order of id, name, time, extra int and extra string. A NULL
     * column gives a null field, so a missing sync_time reads as null, not 0.
     */
    @Override
    public SyncFlag readEntity(Cursor cursor, int offset) {
        return new SyncFlag(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
    }

    /**
     * Refreshes an existing object in place from the row. Every field is overwritten, including
     * with null.
     */
    @Override
    public void readEntity(Cursor cursor, SyncFlag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSync_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSync_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setExtra_int(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setExtra_str(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Writes SQLite's new row id into the entity, which later updates and deletes rely on to find
     * the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SyncFlag entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SyncFlag entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SyncFlag entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
