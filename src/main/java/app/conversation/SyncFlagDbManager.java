/*
 * Keeps named timestamps in a greenDAO SyncFlag table, meant to hold one row per name. Each typed
 * save/get pair builds the name by lowercasing a session or user id and adding a fixed suffix. For
 * example, saveLatestMsgTime("ABC", t) writes under "abc_latest_msg_time" and
 * getLatestMsgTime("abc") reads the same row. saveSyncTime does the upsert and getSyncTime the
 * lookup. An empty key, a missing row or a read error all give 0, so 0 stands for no stored time.
 */
package app.conversation;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.ctrip.implus.lib.database.model.SyncFlag;
import com.ctrip.implus.lib.database.model.SyncFlagDao;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @类的描述:同步标记对应的DbManager
 */
public class SyncFlagDbManager extends BaseDaoHelper {
    /**
     * Created lazily by the synchronized getInstance and then shared.
     */
    private static SyncFlagDbManager instance;

    private SyncFlagDbManager() {

    }

    public synchronized static SyncFlagDbManager getInstance() {
        if (instance == null) {
            instance = new SyncFlagDbManager();
        }
        return instance;
    }

    /**
     * 保存会话最新消息时间时间戳
     *
     */
    public void saveLatestMsgTime(String _sessionId, long _latestMsgTime) {
        // Negative times and empty ids are dropped silently, while 0 is stored. The latest and
        // oldest times of one session live under separate keys.
        if (TextUtils.isEmpty(_sessionId) || _latestMsgTime < 0) {
            return;
        }

        // Lowercased so that the save and the get for the same id in a different case reach the
        // same row.
        _sessionId = StringUtils.toLowerCase(_sessionId);
        saveSyncTime(_sessionId + "_latest_msg_time", _latestMsgTime);
    }

    /**
     * 保存会话最老消息时间时间戳
     *
     */
    public void saveOldestMsgTime(String _sessionId, long _oldestMsgTime) {
        if (TextUtils.isEmpty(_sessionId) || _oldestMsgTime < 0) {
            return;
        }

        _sessionId = StringUtils.toLowerCase(_sessionId);
        saveSyncTime(_sessionId + "_oldest_msg_time", _oldestMsgTime);
    }

    /**
     * 保存当前群聊会话列表补充同步时间戳
     */
    public void saveGroupConsCompenSyncTime(String _userId, long _syncTime) {
        // The compensation time has its own suffix, so it is kept apart from the regular group
        // list time of the same user.
        if (TextUtils.isEmpty(_userId) || _syncTime < 0) {
            return;
        }

        _userId = StringUtils.toLowerCase(_userId);
        saveSyncTime(_userId + "_group_cons_compen_sync_time", _syncTime);
    }

    /**
     * 保存当前群聊会话列表同步时间戳
     */
    public void saveGroupConsSyncTime(String _userId, long _syncTime) {
        if (TextUtils.isEmpty(_userId) || _syncTime < 0) {
            return;
        }

        _userId = StringUtils.toLowerCase(_userId);
        saveSyncTime(_userId + "_group_cons_sync_time", _syncTime);
    }

    /**
     * 保存当前单聊会话列表同步时间戳
     */
    public void saveSingleConsSyncTime(String _userId, long _syncTime) {
        // Single-chat list time per user, stored under its own suffix next to the group keys.
        if (TextUtils.isEmpty(_userId) || _syncTime < 0) {
            return;
        }

        _userId = StringUtils.toLowerCase(_userId);
        saveSyncTime(_userId + "_single_cons_sync_time", _syncTime);
    }


    /**
     * 持久化时间戳
     *
     */
    public long saveSyncTime(String _syncName, long _syncTime) {
        L.d("enter insertSyncFlag method");

        // An empty name gives -1 without any database access.
        if (TextUtils.isEmpty(_syncName)) {
            L.w("insertSyncFlag; param is null");
            return -1;
        }

        long result = -1;

        try {

            // Reads through the read session and writes through the write session, following the
            // other DbManager classes.
            List<SyncFlag> list = getReadSession().getSyncFlagDao().queryBuilder()
                    .where(SyncFlagDao.Properties.Sync_name.eq(_syncName))
                    .list();

            // No row yet: a new row is inserted and its row id returned.
            if (CollectionUtils.isEmpty(list)) {
                SyncFlag model = new SyncFlag();
                model.setSync_name(_syncName);
                model.setSync_time(_syncTime);

                result = getWriteSession().getSyncFlagDao().insert(model);
            } else if (list.size() == 1) {
                SyncFlag model = list.get(0);
                if (model == null) {
                    return -1;
                }

                model.setSync_time(_syncTime);

                // The existing row keeps its primary key, so insertOrReplace overwrites that same
                // row with the new time rather than adding a second one.
                result = getWriteSession().getSyncFlagDao().insertOrReplace(model);
            } else {
                // Duplicate rows under one name are all deleted and replaced by a single fresh
                // row.
                getWriteSession().getSyncFlagDao().deleteInTx(list);

                SyncFlag model = new SyncFlag();
                model.setSync_name(_syncName);
                model.setSync_time(_syncTime);
                result = getWriteSession().getSyncFlagDao().insert(model);
            }

            L.d("exit insertSyncFlag method; result = " + result);

        } catch (Exception e) {
            L.exception(e);
        }

        return result;
    }

    /**
     * 获取最新时间戳
     *
     */
    public long getLatestMsgTime(String _sessionId) {

        // Empty ids give 0 without a query, the same value as a time never saved.
        if (TextUtils.isEmpty(_sessionId)) {
            return 0;
        }

        _sessionId = StringUtils.toLowerCase(_sessionId);
        return getSyncTime(_sessionId + "_latest_msg_time");
    }

    /**
     * 获取最老时间戳
     *
     */
    public long getOldestMsgTime(String _sessionId) {

        if (TextUtils.isEmpty(_sessionId)) {
            return 0;
        }

        _sessionId = StringUtils.toLowerCase(_sessionId);
        return getSyncTime(_sessionId + "_oldest_msg_time");
    }

    /**
     * 获取群会话补充同步时间
     *
     */
    public long getGroupConsCompenSyncTime(String _userId) {
        if (TextUtils.isEmpty(_userId)) {
            return 0;
        }

        _userId = StringUtils.toLowerCase(_userId);
        return getSyncTime(_userId + "_group_cons_compen_sync_time");
    }

    /**
     * 获取群会话同步时间
     *
     */
    public long getGroupConsSyncTime(String _userId) {
        if (TextUtils.isEmpty(_userId)) {
            return 0;
        }

        _userId = StringUtils.toLowerCase(_userId);
        return getSyncTime(_userId + "_group_cons_sync_time");
    }

    /**
     * 获取单聊会话同步时间
     *
     */
    public long getSingleConsSyncTime(String _userId) {
        if (TextUtils.isEmpty(_userId)) {
            return 0;
        }

        _userId = StringUtils.toLowerCase(_userId);
        return getSyncTime(_userId + "_single_cons_sync_time");
    }


    /**
     * 查询最近同步时间
     *
     */

    public long getSyncTime(String _conId) {

        try {

            if (TextUtils.isEmpty(_conId)) {
                return 0;
            }

            QueryBuilder<SyncFlag> queryBuilder = getReadSession().getSyncFlagDao().queryBuilder();
            queryBuilder.where(SyncFlagDao.Properties.Sync_name.eq(_conId));
            // The limit keeps unique() from throwing when duplicate rows share the name.
            queryBuilder.limit(1);
            Query<SyncFlag> query = queryBuilder.build();
            SyncFlag model = query.unique();

            // A missing row falls through to 0.
            if (model != null) {

                return model.getSync_time();
            }
        } catch (Exception e) {
            L.exception(e);
        }

        return 0;
    }
}
