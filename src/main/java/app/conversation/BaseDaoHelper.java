/*
 * Gives repository subclasses readable and writable greenDAO sessions from the shared
 * DatabaseManager, switching off QueryBuilder's static SQL and value logging on every call.
 */
package app.conversation;

import com.ctrip.implus.lib.database.model.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

import database.DatabaseManager;

public class BaseDaoHelper {

    protected DaoSession getReadSession() {
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;

        return DatabaseManager.getInstance().getReadableDaoSession();
    }

    protected DaoSession getWriteSession() {
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;

        return DatabaseManager.getInstance().getWritableDaoSession();
    }
}
