/*
 * Builds a GetMsgListResp from the first conversation entry of convMsgs. Its raw messages are
 * converted to business messages, and those that fail conversion or that MessageUtils.notHandleMsg
 * rejects are dropped. Time bounds and the haveRest flag are taken from the raw list, not the
 * filtered one. The response is posted as SUCCESS in every case, empty when no messages arrive.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.GetMsgListResp;
import com.ctrip.implus.lib.network.model.Message;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.request.BaseRequest;

public class GetLatestMessageInBulk extends BaseRequest<GetMsgListResp> {
    @Override
    public String getMethodName() {
        return "getLatestMessageInBulk";
    }

    @Override
    public int getServiceCode() {
        return 11679;
    }

    @Override
    public String getExtraInfo() {
        return "104167";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        JSONArray convMsgs = jsonObject.getJSONArray("convMsgs");
        GetMsgListResp getMsgListResp = new GetMsgListResp();

        if (null != convMsgs && convMsgs.size() > 0) {
            // Any entries in convMsgs after the first are ignored.
            JSONObject convMsgsObj = convMsgs.getJSONObject(0);
            JSONArray messagesJson = convMsgsObj.getJSONArray("messages");
            if (null != messagesJson) {
                List<Message> messages = JSON.parseArray(messagesJson.toJSONString(), Message.class);
                if (CollectionUtils.isNotEmpty(messages)){
                    List<com.ctrip.implus.lib.model.message.Message> realMessages = new ArrayList<>();
                    for (Message message : messages) {
                        com.ctrip.implus.lib.model.message.Message businessMsg = message.toBusinessModel();
                        if (businessMsg == null || MessageUtils.notHandleMsg(businessMsg)) {
                            continue;
                        }
                        realMessages.add(businessMsg);
                    }
                    getMsgListResp.setMessageList(realMessages);
                    // Both bounds come from raw message ids converted by StringUtils.toLong: the
                    // first time from the last raw message and the last time from the first. For
                    // example, raw ids "300", "200", "100" give a first time of 100 and a last
                    // time of 300.
                    getMsgListResp.setFirstMessageTime(StringUtils.toLong(messages.get(messages.size() - 1).getMsgId()));
                    getMsgListResp.setLastMessageTime(StringUtils.toLong(messages.get(0).getMsgId()));
                    // haveRest is set only when exactly 100 raw messages arrived, counted before
                    // filtering. For example, 100 raw messages with 3 skipped still set it, while
                    // 99 do not.
                    if (messages.size() == 100) {
                        getMsgListResp.setHaveRest(true);
                    }
                }
            }
        }
        // If convMsgs or messages is missing or empty, an empty GetMsgListResp is still posted as
        // SUCCESS.
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, getMsgListResp);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
