/*
 * Maps GroupMember objects to rows of the SQLite table "group_member" and back, through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and refreshes. Column
 * positions are one shared contract across the file. Properties numbers them from 0 and
 * createTable lists them in that order. bindValues binds each at position + 1, because statement
 * parameters start at 1, and both readEntity methods read each at cursor offset + position. The
 * Long _id column is the key, and updateKeyAfterInsert fills it after an insert. Any added or
 * moved column must change all these places together.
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
* DAO for table "group_member".
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    /**
     * The SQL in createTable and dropTable spells this same name out rather than using the
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "group_member";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its 0-based position, Java type, field name, whether it is the key
         * and its column name; only Id is the key, and its column is "_id" rather than the
         * upper-case form the others use. Example: User_role is position 4, so it is bound at
         * parameter 5 and read from cursor column offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Group_id = new Property(1, String.class, "group_id", false, "GROUP_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property User_nick_name = new Property(3, String.class, "user_nick_name", false, "USER_NICK_NAME");
        /**
         * User_role, Is_top, Kick_state and Extra_int are Integer while User_join_time is Long,
         * matching the getInt and getLong reads in readEntity.
         */
        public final static Property User_role = new Property(4, Integer.class, "user_role", false, "USER_ROLE");
        public final static Property User_roles = new Property(5, String.class, "user_roles", false, "USER_ROLES");
        public final static Property User_join_time = new Property(6, Long.class, "user_join_time", false, "USER_JOIN_TIME");
        public final static Property User_avatar = new Property(7, String.class, "user_avatar", false, "USER_AVATAR");
        public final static Property User_name = new Property(8, String.class, "user_name", false, "USER_NAME");
        public final static Property Is_top = new Property(9, Integer.class, "is_top", false, "IS_TOP");
        public final static Property Kick_state = new Property(10, Integer.class, "kick_state", false, "KICK_STATE");
        public final static Property User_remark = new Property(11, String.class, "user_remark", false, "USER_REMARK");
        public final static Property User_roles_v2 = new Property(12, String.class, "user_roles_v2", false, "USER_ROLES_V2");
        public final static Property Extra_int = new Property(13, Integer.class, "extra_int", false, "EXTRA_INT");
        public final static Property Extra_str = new Property(14, String.class, "extra_str", false, "EXTRA_STR");
    }


    public GroupMemberDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the DaoSession that owns this DAO on to AbstractDao, together with the table
     * configuration.
     */
    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only GROUP_ID and USER_ID are NOT NULL; every other column accepts NULL, which is how an
        // unset boxed field is stored and read back. _id is INTEGER PRIMARY KEY, so SQLite uses it
        // as the row id and fills it on insert when it is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"group_member\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT NOT NULL ," + // 1: group_id
                "\"USER_ID\" TEXT NOT NULL ," + // 2: user_id
                "\"USER_NICK_NAME\" TEXT," + // 3: user_nick_name
                "\"USER_ROLE\" INTEGER," + // 4: user_role
                "\"USER_ROLES\" TEXT," + // 5: user_roles
                "\"USER_JOIN_TIME\" INTEGER," + // 6: user_join_time
                "\"USER_AVATAR\" TEXT," + // 7: user_avatar
                "\"USER_NAME\" TEXT," + // 8: user_name
                "\"IS_TOP\" INTEGER," + // 9: is_top
                "\"KICK_STATE\" INTEGER," + // 10: kick_state
                "\"USER_REMARK\" TEXT," + // 11: user_remark
                "\"USER_ROLES_V2\" TEXT," + // 12: user_roles_v2
                "\"EXTRA_INT\" INTEGER," + // 13: extra_int
                "\"EXTRA_STR\" TEXT);"); // 14: extra_str
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail; with true it is
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"group_member\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // The statement is reused across entities, and the null fields below are skipped rather
        // than bound. Clearing first resets every parameter to NULL, so a skipped field cannot
        // keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // group_id and user_id are bound with no null check because their columns are NOT NULL;
        // the entity must carry both before it is saved.
        stmt.bindString(2, entity.getGroup_id());
        stmt.bindString(3, entity.getUser_id());
 
        String user_nick_name = entity.getUser_nick_name();
        if (user_nick_name != null) {
            stmt.bindString(4, user_nick_name);
        }
 
        Integer user_role = entity.getUser_role();
        if (user_role != null) {
            stmt.bindLong(5, user_role);
        }
 
        String user_roles = entity.getUser_roles();
        if (user_roles != null) {
            stmt.bindString(6, user_roles);
        }
 
        Long user_join_time = entity.getUser_join_time();
        if (user_join_time != null) {
            stmt.bindLong(7, user_join_time);
        }
 
        String user_avatar = entity.getUser_avatar();
        if (user_avatar != null) {
            stmt.bindString(8, user_avatar);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(9, user_name);
        }
 
        Integer is_top = entity.getIs_top();
        if (is_top != null) {
            stmt.bindLong(10, is_top);
        }
 
        Integer kick_state = entity.getKick_state();
        if (kick_state != null) {
            stmt.bindLong(11, kick_state);
        }
 
        String user_remark = entity.getUser_remark();
        if (user_remark != null) {
            stmt.bindString(12, user_remark);
        }
 
        String user_roles_v2 = entity.getUser_roles_v2();
        if (user_roles_v2 != null) {
            stmt.bindString(13, user_roles_v2);
        }
 
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(14, extra_int);
        }
 
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(15, extra_str);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        // Same binding as the DatabaseStatement overload, but for the path that hands over
        // Android's SQLiteStatement directly; when columns change, both overloads must change in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a GroupMember missing group_id or user_id fails here before the NOT NULL constraint
        // is reached.
        stmt.bindString(2, entity.getGroup_id());
        stmt.bindString(3, entity.getUser_id());
 
        String user_nick_name = entity.getUser_nick_name();
        if (user_nick_name != null) {
            stmt.bindString(4, user_nick_name);
        }
 
        Integer user_role = entity.getUser_role();
        if (user_role != null) {
            stmt.bindLong(5, user_role);
        }
 
        String user_roles = entity.getUser_roles();
        if (user_roles != null) {
            stmt.bindString(6, user_roles);
        }
 
        Long user_join_time = entity.getUser_join_time();
        if (user_join_time != null) {
            stmt.bindLong(7, user_join_time);
        }
 
        String user_avatar = entity.getUser_avatar();
        if (user_avatar != null) {
            stmt.bindString(8, user_avatar);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(9, user_name);
        }
 
        Integer is_top = entity.getIs_top();
        if (is_top != null) {
            stmt.bindLong(10, is_top);
        }
 
        Integer kick_state = entity.getKick_state();
        if (kick_state != null) {
            stmt.bindLong(11, kick_state);
        }
 
        String user_remark = entity.getUser_remark();
        if (user_remark != null) {
            stmt.bindString(12, user_remark);
        }
 
        String user_roles_v2 = entity.getUser_roles_v2();
        if (user_roles_v2 != null) {
            stmt.bindString(13, user_roles_v2);
        }
 
        Integer extra_int = entity.getExtra_int();
        if (extra_int != null) {
            stmt.bindLong(14, extra_int);
        }
 
        String extra_str = entity.getExtra_str();
        if (extra_str != null) {
            stmt.bindString(15, extra_str);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset; a NULL _id comes back as null instead
        // of going through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start later in the row, for example after another
        // entity's columns: with offset 3, user_role is read from column 7. group_id and user_id
        // are read without an isNull check because their columns are NOT NULL. Every other column
        // maps NULL to a null field.
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // group_id
            cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_nick_name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // user_role
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_roles
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // user_join_time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // user_avatar
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_name
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // is_top
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // kick_state
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // user_remark
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // user_roles_v2
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // extra_int
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // extra_str
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Overwrites an existing instance field by field, with the same positions and null
        // handling as the constructor-based readEntity, so references the caller already holds
        // stay valid and see the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup_id(cursor.getString(offset + 1));
        entity.setUser_id(cursor.getString(offset + 2));
        entity.setUser_nick_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_role(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUser_roles(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_join_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUser_avatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_top(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setKick_state(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUser_remark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUser_roles_v2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra_int(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setExtra_str(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it holds the same value as SQLite's row id.
        // Writing rowId back gives the inserted entity its key, so hasKey afterwards returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupMember entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GroupMember entity) {
        // Unlike getKey, this calls getId on the entity directly, so it expects a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that GroupMember objects may be modified in place, as both
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
