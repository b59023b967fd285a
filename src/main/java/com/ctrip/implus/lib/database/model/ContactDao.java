/*
 * Converts Contact objects to and from rows of an eleven-column SQLite table for greenDAO's
 * AbstractDao. A field's Properties ordinal is its cursor column counted from the given offset,
 * and the same ordinal plus one is its statement parameter. The schema in createTable, the
 * Properties list, both bindValues overloads and both readEntity methods therefore share one
 * column order, and editing any one of them alone would mix fields up. An entity inserted with a
 * null id gets its key from SQLite through updateKeyAfterInsert.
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
 * Maps Contact rows in the "contact" table, keyed by the Long id.
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "contact";

    /**
     * Ordinals run from 0 to 10 with no gaps and match the column order in createTable. Id is the
     * only primary key and maps to the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Contact_id = new Property(1, String.class, "contact_id", false, "CONTACT_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Nick = new Property(4, String.class, "nick", false, "NICK");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property Extra_int = new Property(9, Integer.class, "extra_int", false, "EXTRA_INT");
        public final static Property Extra_str = new Property(10, String.class, "extra_str", false, "EXTRA_STR");
    }

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is true, an existing table is kept instead of the statement failing. Every
     * column except _id accepts NULL, and no uniqueness is enforced on CONTACT_ID, so two rows may
     * share one contact_id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"contact\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CONTACT_ID\" TEXT ," +
                "\"TYPE\" INTEGER ," +
                "\"NAME\" TEXT ," +
                "\"NICK\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"BIRTHDAY\" TEXT ," +
                "\"STATUS\" INTEGER ," +
                "\"REMARK\" TEXT ," +
                "\"EXTRA_INT\" INTEGER ," +
                "\"EXTRA_STR\" TEXT);");
    }

    /**
     * Passing ifExists false makes the statement fail when the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"contact\"");
    }

    /**
     * Bindings are cleared before use because the statement object may be reused across entities.
     * Each null field is skipped and so stored as NULL. For example, a contact with id null and
     * name set leaves parameter 1 unbound, and SQLite then assigns the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String contact_id = entity.getContact_id();
        if (contact_id != null) {
            stmt.bindString(2, contact_id);
        }
        Integer type = entity.getType();
        if (type != null) {
            // Integer values such as type and status are bound with bindLong, and they come back
            // through getInt in readEntity.
            stmt.bindLong(3, type);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(5, nick);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(10, extra_int);
        }
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(11, extra_str);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but on the platform statement type. A
     * change to one overload must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String contact_id = entity.getContact_id();
        if (contact_id != null) {
            stmt.bindString(2, contact_id);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(5, nick);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(10, extra_int);
        }
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(11, extra_str);
        }
    }

    /**
     * Reads only the key column at the start of the entity's columns; a NULL there gives null
     * instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Contact through the full constructor, with cursor column offset plus i
     * supplying constructor argument i. For example, at offset 3, name is read from column 6 and
     * remark from column 11. A NULL column becomes null, never 0 or an empty string.
     */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        return new Contact(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)
        );
    }

    /**
     * Overwrites every field of the given object in place, so a NULL column clears a value the
     * object held before.
     */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContact_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNick(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtra_int(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setExtra_str(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * Copies SQLite's assigned row id into the entity, so the same object can be updated or
     * deleted afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that was never inserted.
     */
    @Override
    public Long getKey(Contact entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Unlike getKey, this method calls getId without a null check, so a null entity throws
     * NullPointerException.
     */
    @Override
    public boolean hasKey(Contact entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO write row values back into existing entity objects, such as the
     * key after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
