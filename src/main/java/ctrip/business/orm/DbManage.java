/*
 * Keeps one lazily opened SQLite database per DBType. setContext stores the application context
 * and configDB records a type's file name. getInstance returns the cached manager without opening
 * anything, and getDatabase opens the file on demand. The context and both maps are static and
 * shared by every manager. configDB and getInstance lock the class, while the database methods
 * lock their own manager.
 */
package ctrip.business.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理：每种库类型对应一个数据库文件，configDB 登记文件名，getInstance 按类型取得（并打开）该库
 */
public class DbManage {

    public enum DBType {
        DB_Common
    }

    private static Context context;
    private static final Map<DBType, String> dbNames = new HashMap<>();
    private static final Map<DBType, DbManage> instances = new HashMap<>();

    private final DBType dbType;
    private SQLiteDatabase database;

    private DbManage(DBType dbType) {
        this.dbType = dbType;
    }

    public static void setContext(Context ctx) {
        // The application context is stored so this static field does not keep a short-lived
        // context such as an Activity.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static synchronized void configDB(DBType dbType, String dbName) {
        dbNames.put(dbType, dbName);
    }

    public static synchronized DbManage getInstance(Context ctx, DBType dbType) {
        // Only the first non-null context is kept and later ones are ignored.
        if (context == null && ctx != null) {
            setContext(ctx);
        }
        DbManage manage = instances.get(dbType);
        if (manage == null) {
            manage = new DbManage(dbType);
            instances.put(dbType, manage);
        }
        return manage;
    }

    /**
     * Opens the type's database file on first use; the file name comes from configDB.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // The database is reopened after close() or after any other close of the handle.
        if (database == null || !database.isOpen()) {
            String name = dbNames.get(dbType);
            // Returns null rather than throwing when configDB has not run for this type or no
            // context is known yet.
            if (name == null || context == null) {
                return null;
            }
            database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        }
        return database;
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // The handle is cleared so the next getDatabase opens the file again.
        database = null;
    }
}
