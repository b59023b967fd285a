/*
 * Converts a createChatB2BReverse response into a GROUP Conversation with direction B2B and posts
 * it as SUCCESS. It fills the same fields from the same keys as the createChatB2B handler, so the
 * two differ only in method name and extra info. Success and business failure are both reported to
 * ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import app.request.BaseRequest;

public class CreateChatB2BReverse extends BaseRequest<Conversation> {

    @Override
    public String getMethodName() {
        return "createChatB2BReverse";
    }

    @Override
    public String getExtraInfo() {
        return "124672";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Conversation conversation = new Conversation();
        // The direction is B2B here as well, so nothing in the resulting Conversation shows which
        // of the two requests produced it.
        conversation.setDirection(ConversationDirection.B2B);
        conversation.setType(ConversationType.GROUP);
        conversation.setPartnerId(jsonObject.getString("groupId"));
        conversation.setSessionId(jsonObject.getString("sessionId"));
        // A missing workSheetId yields the string "null", because the Long from getLong passes
        // through String.valueOf.
        conversation.setConversationId(String.valueOf(jsonObject.getLong("workSheetId")));
        conversation.setConversationKey(jsonObject.getString("conversationKey"));
        conversation.setExtraStr1(jsonObject.getString("sidMod"));
        conversation.setExt(jsonObject.getString("extParams"));
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, conversation);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
