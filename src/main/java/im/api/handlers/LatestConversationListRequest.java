/*
 * Fetches the latest group conversations with "getLatestConversation". Each parsed entry becomes a
 * Conversation marked GROUP. The group type and any quoted-message details are copied onto its
 * last message. The list, "haveRest" and "lastMessageTime" are packed into a GetConListResp,
 * posted asynchronously and reported to the IM trace log. Business failures go through the base
 * handling and are reported as FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.network.model.GetConListResp;
import com.ctrip.implus.lib.network.model.Message;
import com.ctrip.implus.lib.network.model.SingleConversationInfo;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;

import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

// 获取最新会话列表
public class LatestConversationListRequest extends BaseRequest<GetConListResp> {
    @Override
    public int getServiceCode() {
        return 11679;
    }

    @Override
    public String getExtraInfo() {
        return "104543";
    }

    @Override
    public String getMethodName() {
        return "getLatestConversation";
    }

    @Override
    public void onBizFailure(JSONObject response) {
        super.onBizFailure(response);
        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, response);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Starts as an empty list, so a missing or empty array posts an empty list, not null.
        List<Conversation> conversations = new ArrayList<>();
        JSONArray conversationJsonArray = response.getJSONArray("conversations");

        List<SingleConversationInfo> soaConversations = null;

        if (conversationJsonArray != null) {
            soaConversations = JSON.parseArray(conversationJsonArray.toJSONString(), SingleConversationInfo.class);
        }

        if (CollectionUtils.isNotEmpty(soaConversations)) {
            for (SingleConversationInfo soaConv : soaConversations) {
                if (soaConv == null) {
                    continue;
                }
                // Every conversation from this call is marked GROUP, whatever the source entry
                // says.
                Conversation conversation = soaConv.toBusinessModel();
                conversation.setType(ConversationType.GROUP);
                // 会话中设置消息的相关属性。
                if (conversation.getLastMsg() != null) {
                    // The last message gets the same GROUP type so that its type matches its
                    // conversation.
                    conversation.getLastMsg().setConversationType(ConversationType.GROUP);

                    if (soaConv.getMessageInfo() != null) {
                        Message soaMessageInfo = soaConv.getMessageInfo();
                        // 引用消息设置模型
                        if (soaMessageInfo.getCiteMessageInfo() != null) {
                            conversation.getLastMsg().setCiteInfo(soaMessageInfo.getCiteMessageInfo().toBusinessModel());
                            conversation.getLastMsg().setCiteMsgId(soaMessageInfo.getCiteMsgId());
                        }

                    }
                }

                conversations.add(conversation);
            }
        }


        // Missing fields give false and 0.
        boolean haveRest = response.getBooleanValue("haveRest");
        long lastMessageTime = response.getLongValue("lastMessageTime");

        GetConListResp latestConversationListResponse = new GetConListResp();
        latestConversationListResponse.setHaveRest(haveRest);
        latestConversationListResponse.setLastUpdateTime(lastMessageTime);
        latestConversationListResponse.setConversations(conversations);

        postResultAsync(ResultCallBack.StatusCode.SUCCESS, latestConversationListResponse);

        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, response);
    }

}
