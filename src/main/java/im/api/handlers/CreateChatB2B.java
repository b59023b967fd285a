/*
 * Converts a create-chat response into a GROUP Conversation with direction B2B and posts it as
 * SUCCESS. The Conversation takes its partner id from groupId, conversation id from workSheetId,
 * extraStr1 from sidMod and ext from extParams, along with the session id and conversation key.
 * Business failures run the base handling and are then reported to ImTraceLogger as FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import app.request.BaseRequest;

public class CreateChatB2B extends BaseRequest<Conversation> {

    @Override
    public String getMethodName() {
        return "createChatB2B";
    }

    @Override
    public String getExtraInfo() {
        return "104453";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Conversation conversation = new Conversation();
        conversation.setDirection(ConversationDirection.B2B);
        conversation.setType(ConversationType.GROUP);
        conversation.setPartnerId(jsonObject.getString("groupId"));
        conversation.setSessionId(jsonObject.getString("sessionId"));
        // getLong returns a Long, so String.valueOf produces the text "null" when workSheetId is
        // absent; for example, 12345 becomes "12345". conversationId is therefore never null.
        conversation.setConversationId(String.valueOf(jsonObject.getLong("workSheetId")));
        conversation.setConversationKey(jsonObject.getString("conversationKey"));
        conversation.setExtraStr1(jsonObject.getString("sidMod"));
        conversation.setExt(jsonObject.getString("extParams"));
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, conversation);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
