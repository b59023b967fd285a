/*
 * Maps rows of the SQLite table "sync_flag" to SyncFlag objects and back for greenDAO's
 * AbstractDao. The table has five columns: an autoincrement _id, a required SYNC_NAME, and
 * nullable SYNC_TIME, EXTRA_INT and EXTRA_STR. The bind methods write fields at parameter index =
 * ordinal + 1, and the read methods take them from offset + ordinal. updateKeyAfterInsert feeds
 * the new row id back into the entity, and getKey and hasKey later report it.
 */
package com.ctrip.implus.lib.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ctrip.implus.lib.database.entity.SyncFlag;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SyncFlagDao extends AbstractDao<SyncFlag, Long> {

    /**
     * Must stay equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "sync_flag";

    /**
     * Properties of entity SyncFlag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 fix the column order shared by the DDL, the binds and the cursor reads.
         * For example, syncTime is ordinal 2, read at offset + 2 and bound at index 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property syncName = new Property(1, String.class, "sync_name", false, "SYNC_NAME");
        public final static Property syncTime = new Property(2, Long.class, "sync_time", false, "SYNC_TIME");
        public final static Property extraInt = new Property(3, Integer.class, "extra_int", false, "EXTRA_INT");
        public final static Property extraStr = new Property(4, String.class, "extra_str", false, "EXTRA_STR");
    }


    public SyncFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing sync_flag table is left as it is and no error is
        // raised. Only SYNC_NAME is declared NOT NULL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"sync_flag\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SYNC_NAME\" TEXT NOT NULL ," + // 1: syncName
                "\"SYNC_TIME\" INTEGER," + // 2: syncTime
                "\"EXTRA_INT\" INTEGER," + // 3: extraInt
                "\"EXTRA_STR\" TEXT);"); // 4: extraStr
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sync_flag\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncFlag entity) {
        // Resets all five parameters to NULL, so each null field skipped below is stored as NULL
        // instead of a value left over from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getSyncName is bound without a null check, so it must be set before saving, to match the
        // NOT NULL column.
        stmt.bindString(2, entity.getSyncName());

        Long syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(3, syncTime);
        }

        Integer extraInt = entity.getExtraInt();
        if (extraInt != null) {
            stmt.bindLong(4, extraInt);
        }

        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            stmt.bindString(5, extraStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncFlag entity) {
        // Must keep the same indexes and null handling as the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSyncName());

        Long syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(3, syncTime);
        }

        Integer extraInt = entity.getExtraInt();
        if (extraInt != null) {
            stmt.bindLong(4, extraInt);
        }

        String extraStr = entity.getExtraStr();
        if (extraStr != null) {
            stmt.bindString(5, extraStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset. It yields null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SyncFlag readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 4 in ordinal order. With offset 2, for example,
        // syncName comes from column 3 and extraStr from column 6.
        SyncFlag entity = new SyncFlag(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // syncName
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // syncTime
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // extraInt
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // extraStr
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncFlag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSyncName(cursor.getString(offset + 1));
        entity.setSyncTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setExtraInt(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setExtraStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SyncFlag entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so later updates and
        // deletes of the same object address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SyncFlag entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SyncFlag entity) {
        // Requires a non-null entity. It returns true once an id is set, either by the caller or
        // after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
