/*
 * Converts one page of the "getHistorySingleChat" reply into a GetMsgListResp. Each server
 * SingleMessage becomes a business Message, and nulls and messages that MessageUtils.notHandleMsg
 * rejects are dropped. The page's boundary times and haveRest flag are then derived. The result is
 * posted asynchronously and the reply reported to ImTraceLogger, and business failures are logged
 * with FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.network.model.GetMsgListResp;
import com.ctrip.implus.lib.network.model.SingleMessage;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;

import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class HistorySingleChatHandler extends BaseRequest<GetMsgListResp> {

    @Override
    public String getExtraInfo() {
        return "103759";
    }

    @Override
    public String getMethodName() {
        return "getHistorySingleChat";
    }


    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, data);
    }

    @Override
    public void onSuccess(JSONObject data) {
        JSONArray msgs = data.getJSONArray("messages");
        List<SingleMessage> singleMessageList = null;
        if (msgs != null) {
            singleMessageList = JSON.parseArray(msgs.toJSONString(), SingleMessage.class);
        }
        GetMsgListResp msg = new GetMsgListResp();
        // An absent or empty page is reported as the end of history, with both times zeroed and no
        // message list set.
        if (singleMessageList == null || singleMessageList.size() <= 0) {
            msg.setHaveRest(false);
            msg.setLastMessageTime(0);
            msg.setFirstMessageTime(0);
        } else {
            List<Message> msgList = new ArrayList<>();
            for (SingleMessage message : singleMessageList) {
                if (message == null) {
                    continue;
                }
                Message m = message.toBusinessModel();
                if (m == null || MessageUtils.notHandleMsg(m)) {
                    continue;
                }
                msgList.add(m);
            }
            // haveRest compares the raw server count, taken before filtering, against 100. A full
            // page of 100 still signals more even if some messages were dropped, while 99 returned
            // means no more.
            msg.setHaveRest(singleMessageList.size() == 100);
            msg.setMessageList(msgList);
            // getLongValue gives 0 when "lastMessageTime" is missing, which triggers the fallback
            // below.
            long ftime = data.getLongValue("lastMessageTime");
            // without a time from the server, take the one of the last message in the page
            if (ftime <= 0 && CollectionUtils.isNotEmpty(msgList)) {
                ftime = MessageUtils.getMsgTime(msgList.get(msgList.size() - 1));
            }
            // The server's "lastMessageTime", or its fallback, is stored as the first message
            // time; if every message was filtered out it stays at the received value, 0 or below.
            msg.setFirstMessageTime(ftime);
            if (CollectionUtils.isNotEmpty(msgList)) {
                // The last message time comes from the first entry of the filtered list, so the
                // two times come from opposite ends of the page. It is left unset when filtering
                // removed everything.
                msg.setLastMessageTime(MessageUtils.getMsgTime(msgList.get(0)));
            }
        }
        ResultCallBack.StatusCode code = ResultCallBack.StatusCode.SUCCESS;
        postResultAsync(code, msg);
        ImTraceLogger.reportRequestSuccess(this, code, data);
    }
}
