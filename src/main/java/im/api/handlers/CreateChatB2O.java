/*
 * Converts a createChatB2O response into a GROUP Conversation with direction B2O and posts it as
 * SUCCESS. Partner id, session id, conversation id, key, sidMod and extParams are filled as in the
 * B2B requests, and the response mode is stored in addition. Success and business failure are both
 * reported to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import app.request.BaseRequest;

public class CreateChatB2O extends BaseRequest<Conversation> {
    @Override
    public String getMethodName() {
        return "createChatB2O";
    }

    @Override
    public String getExtraInfo() {
        return "104163";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Conversation conversation = new Conversation();
        conversation.setDirection(ConversationDirection.B2O);
        conversation.setType(ConversationType.GROUP);
        conversation.setPartnerId(jsonObject.getString("groupId"));
        conversation.setSessionId(jsonObject.getString("sessionId"));
        // The workSheetId Long goes through String.valueOf, so an absent id becomes the string
        // "null", never null.
        conversation.setConversationId(String.valueOf(jsonObject.getLong("workSheetId")));
        conversation.setConversationKey(jsonObject.getString("conversationKey"));
        conversation.setExtraStr1(jsonObject.getString("sidMod"));
        // This is the only create request shown that stores mode, and it goes in extraStr2. An
        // absent mode leaves extraStr2 null.
        conversation.setExtraStr2(jsonObject.getString("mode"));
        conversation.setExt(jsonObject.getString("extParams"));
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, conversation);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
