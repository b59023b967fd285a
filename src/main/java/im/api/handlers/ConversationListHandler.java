/*
 * Handles the "getConversationList" reply by parsing "conversationList" with fastjson into network
 * Conversation objects. Each non-null one is converted to the business model, and a GetConListResp
 * is filled with these plus the paging and status fields. Both the success path and the
 * business-failure path report the raw reply to ImTraceLogger, after posting the result or after
 * the base class handling.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.Conversation;
import com.ctrip.implus.lib.network.model.GetConListResp;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.utils.CollectionUtils;

import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class ConversationListHandler extends BaseRequest<GetConListResp> {

    @Override
    public String getExtraInfo() {
        return "103755";
    }

    @Override
    public String getMethodName() {
        return "getConversationList";
    }


    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        // Failures are reported through the same reportRequestSuccess call, told apart only by the
        // FAILED status code.
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, data);
    }


    @Override
    public void onSuccess(JSONObject data) {
        GetConListResp conv = new GetConListResp();
        JSONArray conversationlist = data.getJSONArray("conversationList");
        List<Conversation> cons = null;
        if (conversationlist != null) {
            cons = JSON.parseArray(conversationlist.toJSONString(), Conversation.class);
        }
        // isNotEmpty covers both a missing array (cons still null) and an empty one, leaving the
        // conversations unset in either case.
        if (CollectionUtils.isNotEmpty(cons)) {
            List<com.ctrip.implus.lib.model.Conversation> conversations = new ArrayList<>();
            for (Conversation conversation : cons) {
                if (null == conversation) {
                    continue;
                }
                conversations.add(conversation.toBusinessModel());
            }
            conv.setConversations(conversations);
        }
        // Absent keys fall back to fastjson defaults: haveRest becomes false and lastUpdateTime
        // becomes 0.
        conv.setHaveRest(data.getBooleanValue("haveRest"));

        conv.setLastUpdateTime(data.getLongValue("lastUpdateTime"));
        // -1 marks a missing "currentStatus", so a real 0 from the server stays distinguishable
        // from absence.
        conv.setCurrentStatus(data.containsKey("currentStatus") ? data.getIntValue("currentStatus") : -1);
        ResultCallBack.StatusCode code = ResultCallBack.StatusCode.SUCCESS;
        postResultAsync(code, conv);
        // The trace is reported after the result has been handed to postResultAsync, using the
        // same status code.
        ImTraceLogger.reportRequestSuccess(this, code, data);
    }


}
