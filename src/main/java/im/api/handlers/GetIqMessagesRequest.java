/*
 * Fetches IQ messages for one partner. It parses the "iqMessages" array, turns each entry into a
 * business Message, drops null and filtered messages, and tags the rest with the partner id. It
 * then derives paging flags and the first and last message times, posts the result asynchronously
 * and reports success to the IM trace log.
 */
package im.api.handlers;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.network.model.GetMsgListResp;
import com.ctrip.implus.lib.network.model.IQMessage;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;

import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GetIqMessagesRequest extends BaseRequest<GetMsgListResp> {

    // 目标partnerId
    private final String partnerId;

    /**
     * The id is stored so it can be stamped on every message returned.
     */
    public GetIqMessagesRequest(@NonNull String partnerId) {
        this.partnerId = partnerId;
    }

    @Override
    public int getServiceCode() {
        return 11679;
    }

    @Override
    public String getExtraInfo() {
        return "b_implus_soa_getIQMessages";
    }

    @Override
    public String getMethodName() {
        return "getIQMessages";
    }


    @Override
    public void onBizFailure(JSONObject response) {
        super.onBizFailure(response);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The base success handling runs before parsing.
        super.onSuccess(response);
        JSONArray iqMessageArray = response.getJSONArray("iqMessages");
        List<IQMessage> iqMessageList = null;

        if (iqMessageArray != null) {
            iqMessageList = JSON.parseArray(iqMessageArray.toJSONString(), IQMessage.class);
        }

        GetMsgListResp latestMessageListResponse = new GetMsgListResp();
        List<Message> messages = null;
        if (iqMessageList != null && iqMessageList.size() > 0) {
            messages = new ArrayList<>();
            for (IQMessage iqMessage : iqMessageList) {
                if (iqMessage == null) {
                    continue;
                }
                // Null entries and messages that MessageUtils.notHandleMsg rejects are skipped, so
                // the list can be shorter than the raw array.
                Message message = iqMessage.toBusinessModel();
                // IQ过滤
                if (message == null || MessageUtils.notHandleMsg(message)) {
                    continue;
                }
                message.setPartnerId(partnerId);
                messages.add(message);
            }
            // haveRest when a full page of 100 was returned
            latestMessageListResponse.setHaveRest(iqMessageList.size() == 100);
            latestMessageListResponse.setMessageList(messages);
            // The first time comes from the last kept message and the last time from the first
            // one. If every entry was filtered, the first time is 0 and the last time is left
            // unset.
            latestMessageListResponse.setFirstMessageTime(CollectionUtils.isNotEmpty(messages) ?
                    MessageUtils.getMsgTime(messages.get(messages.size() - 1)) : 0L);
            if (CollectionUtils.isNotEmpty(messages)) {
                latestMessageListResponse.setLastMessageTime(MessageUtils.getMsgTime(messages.get(0)));
            }
        } else {
            // When the array is missing or empty, the message list is left unset and both times
            // are 0.
            latestMessageListResponse.setHaveRest(false);
            latestMessageListResponse.setLastMessageTime(0L);
            latestMessageListResponse.setFirstMessageTime(0L);
        }

        postResultAsync(ResultCallBack.StatusCode.SUCCESS, latestMessageListResponse);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, response);
    }
}
