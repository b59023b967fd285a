/*
 * Converts each entry of the messages array into a Conversation through
 * SingleConversationInfo.toBusinessModel. Each last message is marked as GROUP type and given cite
 * information from the raw message. The list is then wrapped, with haveRest and lastMessageTime,
 * in a GetConListResp that is posted as SUCCESS. A missing or empty array still posts a response
 * with an empty conversation list.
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

import java.util.ArrayList;
import java.util.List;

import app.request.BaseRequest;

public class GetLatestSingleChat extends BaseRequest<GetConListResp> {

    @Override
    public String getMethodName() {
        return "getLatestSingleChat";
    }

    @Override
    public String getExtraInfo() {
        return "103758";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        List<Conversation> conversationList = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("messages");
        // infos stays null when the messages array is absent, and the loop below only runs when
        // CollectionUtils.isNotEmpty accepts it.
        List<SingleConversationInfo> infos = null;
        if (null != jsonArray) {
            infos = JSON.parseArray(jsonArray.toJSONString(), SingleConversationInfo.class);
        }

        if (CollectionUtils.isNotEmpty(infos)) {
            for (SingleConversationInfo info : infos) {
                if (null == info) {
                    continue;
                }
                Conversation conversation = info.toBusinessModel();
                // Only conversations that have a last message get the GROUP type and cite data;
                // the others are added unchanged.
                if (conversation.getLastMsg() != null) {
                    conversation.getLastMsg().setConversationType(ConversationType.GROUP);
                    if (info.getMessageInfo() != null) {
                        Message msg = info.getMessageInfo();
                        // The cite info and cite message id are copied only when the raw message
                        // carries a cite message info object.
                        if (msg.getCiteMessageInfo() != null) {
                            conversation.getLastMsg().setCiteInfo(msg.getCiteMessageInfo().toBusinessModel());
                            conversation.getLastMsg().setCiteMsgId(msg.getCiteMsgId());
                        }
                    }
                }
                conversationList.add(conversation);
            }
        }

        // getBooleanValue and getLongValue give false and 0 for absent fields, so an incomplete
        // response reads as no further pages with a last time of 0.
        boolean haveRest = jsonObject.getBooleanValue("haveRest");
        long lastMessageTime = jsonObject.getLongValue("lastMessageTime");
        GetConListResp getConListResp = new GetConListResp();
        getConListResp.setHaveRest(haveRest);
        getConListResp.setLastUpdateTime(lastMessageTime);
        getConListResp.setConversations(conversationList);

        postResultAsync(ResultCallBack.StatusCode.SUCCESS, getConListResp);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
