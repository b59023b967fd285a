package database;

import android.content.Context;

import com.ctrip.implus.lib.database.model.DaoMaster;
import com.ctrip.implus.lib.database.model.DaoSession;

/**
 * Opens the logged-in user's IM database and hands out greenDAO sessions over it.
 */
public class DatabaseManager {
    private static volatile DatabaseManager instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoSession readableSession;
    private DaoSession writableSession;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens (or re-opens, when the name changes) the database file of the given name.
     */
    public synchronized void init(Context context, String name) {
        if (helper != null && name.equals(helper.getDatabaseName())) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        helper = new DaoMaster.DevOpenHelper(context, name);
        writableSession = new DaoMaster(helper.getWritableDb()).newSession();
        readableSession = writableSession;
    }

    public synchronized DaoSession getReadableDaoSession() {
        return readableSession;
    }

    public synchronized DaoSession getWritableDaoSession() {
        return writableSession;
    }
}
