/*
 * Keeps a small table of recently sent quick replies, keyed by reply id and ordered by send time.
 * insertFastReply records a reply as sent now, either inserting it or refreshing an existing row's
 * time, then trims the table to the ten newest entries. queryFastReplies reads them back newest
 * first as FastReplyContent objects. The shared instance is created lazily under the class lock.
 */
package app.conversation;

import android.common.lib.logcat.L;

import com.ctrip.implus.lib.database.model.CommonFastReplyDao;
import com.ctrip.implus.lib.model.CommonFastReply;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FastReplyRepository extends BaseDaoHelper {

    private static FastReplyRepository instance;

    private FastReplyRepository() {
    }

    public synchronized static FastReplyRepository getInstance() {
        if (instance == null) {
            instance = new FastReplyRepository();
        }
        return instance;
    }

    /**
     * Returns the new row id when a row is inserted. It returns -1 when an existing row's time was
     * refreshed, when the input is null or has a zero id, or when an error occurs.
     */
    public long insertFastReply(FastReplyContent fastReplyContent) {

        L.d("enter insertFastReply method");
        long result = -1;
        if (fastReplyContent != null && fastReplyContent.getId() != 0) {
            try {

                // This model object only carries the id, the content and the current time into the
                // entities built below.
                CommonFastReply fastReply = new CommonFastReply();
                fastReply.setReplyId(fastReplyContent.getId());
                fastReply.setContent(fastReplyContent.getContent());
                fastReply.setSendTime(System.currentTimeMillis());

                List<com.ctrip.implus.lib.database.model.CommonFastReply> conversationDaoList = getWriteSession().getCommonFastReplyDao().queryBuilder().where(CommonFastReplyDao.Properties.Reply_id.eq(fastReply.getReplyId())).list();
                if (CollectionUtils.isEmpty(conversationDaoList)) {
                    com.ctrip.implus.lib.database.model.CommonFastReply conversation = new com.ctrip.implus.lib.database.model.CommonFastReply();
                    conversation.setReply_id(fastReply.getReplyId());
                    conversation.setReply_content(fastReply.getContent());
                    conversation.setReply_send_time(fastReply.getSendTime());
                    result = getWriteSession().getCommonFastReplyDao().insert(conversation);
                } else if (conversationDaoList.size() == 1) {
                    com.ctrip.implus.lib.database.model.CommonFastReply conversation = conversationDaoList.get(0);
                    if (conversation == null) {
                        return -1;
                    }
                    // Only the send time moves forward; the stored content is kept and not
                    // replaced by the new content.
                    conversation.setReply_send_time(fastReply.getSendTime());
                    getWriteSession().getCommonFastReplyDao().update(conversation);
                } else {
                    // 数据库出现了多条记录，先删除数据库中的
                    getWriteSession().getCommonFastReplyDao().deleteInTx(conversationDaoList);
                    com.ctrip.implus.lib.database.model.CommonFastReply conversation = new com.ctrip.implus.lib.database.model.CommonFastReply();
                    conversation.setReply_id(fastReply.getReplyId());
                    conversation.setReply_content(fastReply.getContent());
                    conversation.setReply_send_time(fastReply.getSendTime());
                    result = getWriteSession().getCommonFastReplyDao().insert(conversation);
                }

                L.d("exit insertFastReply method; result = " + result);

                // 只保留最近发送的 10 条
                long count = getWriteSession().getCommonFastReplyDao().queryBuilder().count();
                // Trimming runs at ten rows or more: the ten newest by send time are read, every
                // row is deleted, and those ten are inserted again. For example, with 12 rows the
                // two oldest are gone afterwards, and with exactly 10 the same rows are rewritten.
                if (count >= 10) {
                    QueryBuilder<com.ctrip.implus.lib.database.model.CommonFastReply> queryBuilder = getReadSession().getCommonFastReplyDao().queryBuilder();
                    queryBuilder.orderDesc(CommonFastReplyDao.Properties.Reply_send_time).limit(10);
                    List<com.ctrip.implus.lib.database.model.CommonFastReply> list = queryBuilder.list();

                    // The bulk delete removes every row, including the ten just read, before those
                    // ten are reinserted together in one transaction.
                    getReadSession().getCommonFastReplyDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
                    getReadSession().getCommonFastReplyDao().insertInTx(list);
                }

            } catch (Exception e) {
                L.exception(e);
            }
        } else {
            L.w("insertFastReply; param is null");
        }
        return result;
    }

    /**
     * 查询最近使用的快捷回复，按发送时间降序
     */
    public List<FastReplyContent> queryFastReplies(int limit) {

        // A limit of zero returns null without querying. Otherwise up to limit rows come back
        // newest first with only id and content filled in; an empty table gives an empty list, and
        // an error gives null.
        if (limit == 0) {
            return null;
        }

        try {
            QueryBuilder<com.ctrip.implus.lib.database.model.CommonFastReply> queryBuilder = getReadSession().getCommonFastReplyDao().queryBuilder();
            queryBuilder.orderDesc(CommonFastReplyDao.Properties.Reply_send_time).limit(limit);
            List<com.ctrip.implus.lib.database.model.CommonFastReply> conversationDaoList = queryBuilder.list();
            if (conversationDaoList != null) {
                List<FastReplyContent> fastReplyContents = new ArrayList<>();
                for (com.ctrip.implus.lib.database.model.CommonFastReply conversationDao : conversationDaoList) {
                    FastReplyContent conversation = new FastReplyContent();
                    conversation.setContent(conversationDao.getReply_content());
                    conversation.setId(conversationDao.getReply_id());

                    fastReplyContents.add(conversation);
                }
                return fastReplyContents;
            }
        } catch (Exception e) {
            L.exception(e);
        }
        return null;
    }
}
