/*
 * Parses rangeMessage into a RangeMessage, converts it to business messages and fills a
 * GetMsgListResp that is posted as SUCCESS. The response holds the list, a haveRest flag and time
 * bounds. Success and business failure are both reported to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.GetMsgListResp;
import com.ctrip.implus.lib.network.model.Message;
import com.ctrip.implus.lib.network.model.RangeMessage;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;

import java.util.List;

import app.request.BaseRequest;

public class GetMessageList extends BaseRequest<GetMsgListResp> {

    @Override
    public String getMethodName() {
        return "getMessageList";
    }

    @Override
    public String getExtraInfo() {
        return "103762";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        RangeMessage rangeMessage = jsonObject.getObject("rangeMessage", RangeMessage.class);
        List<Message> messages = rangeMessage.getMessages();
        List<com.ctrip.implus.lib.model.message.Message> businessMessages = rangeMessage.toBusinessModel();
        GetMsgListResp msgListResp = new GetMsgListResp();
        msgListResp.setMessageList(businessMessages);
        // haveRest is true only when exactly 100 raw messages arrived, counted before conversion.
        // For example, 100 raw messages that convert to 97 business messages still set it.
        msgListResp.setHaveRest(CollectionUtils.isNotEmpty(rangeMessage.getMessages()) && rangeMessage.getMessages().size() == 100);
        if (CollectionUtils.isNotEmpty(businessMessages)) {
            // Unlike the bulk request, the first time here comes from index 0 and the last time
            // from the final element, both read through MessageUtils.getMsgTime.
            msgListResp.setFirstMessageTime(MessageUtils.getMsgTime(businessMessages.get(0)));
            msgListResp.setLastMessageTime(MessageUtils.getMsgTime(businessMessages.get(businessMessages.size() - 1)));
        } else if (CollectionUtils.isNotEmpty(messages)) {//注意极端情况需要保持原始数据时间
            //解析后可能存在message列表为空的情况
            msgListResp.setFirstMessageTime(messages.get(0).getCreateTime());
            msgListResp.setLastMessageTime(messages.get(messages.size() - 1).getCreateTime());
        }
        // When both the raw and converted lists are empty, the time fields are never set before
        // posting.
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, msgListResp);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
