/*
 * Builds a SearchInfo from the "searchConversation" reply. Four result groups (content, customer,
 * order and date) are each parsed by the same helper into conversations that carry their matching
 * message, and an optional page info is added. The result is posted asynchronously and the reply
 * reported to ImTraceLogger, and business failures log FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.SearchInfo;
import com.ctrip.implus.lib.model.SearchPageInfo;
import com.ctrip.implus.lib.network.model.SearchConResponse;

import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationHandler extends BaseRequest<SearchInfo> {

    /**
     * Returns null when the key is missing or the array is empty, and a possibly empty list
     * otherwise. An entry is kept only if it has both a conversation and a message and the
     * conversation converts to a non-null business model; that message becomes the conversation's
     * last message. For example, three entries with one lacking a message give a list of two.
     */
    private List<Conversation> parseConversations(JSONObject object, String key) {
        JSONArray jsonArray = object.getJSONArray(key);
        List<SearchConResponse> res = null;
        if (jsonArray != null) {
            res = JSON.parseArray(jsonArray.toJSONString(), SearchConResponse.class);
        }
        List<Conversation> list = null;
        if (res != null && res.size() > 0) {
            list = new ArrayList<>();
            for (SearchConResponse response : res) {
                if (response == null || response.getConversation() == null || response.getMessage() == null) {
                    continue;
                }
                Conversation conversation = response.getConversation().toBusinessModel();
                if (conversation != null) {
                    conversation.setLastMsg(response.getMessage().toBusinessModel());
                    list.add(conversation);
                }

            }
        }
        return list;
    }


    @Override
    public String getExtraInfo() {
        return "104173";
    }

    @Override
    public int getServiceCode() {
        return 16037;
    }

    @Override
    public String getMethodName() {
        return "searchConversation";
    }

    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, data);
    }

    @Override
    public void onSuccess(JSONObject data) {
        SearchInfo info = new SearchInfo();
        List<Conversation> cons = parseConversations(data, "contentSearchList");
        // A null from the helper leaves the field at its default, so a missing group and an empty
        // group look the same to callers.
        if (cons != null) {
            info.setContents(cons);
        }
        cons = parseConversations(data, "customerSearchList");
        if (cons != null) {
            info.setNicks(cons);
        }
        cons = parseConversations(data, "orderSearchList");
        if (cons != null) {
            info.setOrders(cons);
        }
        cons = parseConversations(data, "dateSearchList");
        if (cons != null) {
            info.setDateCons(cons);
        }
        // Page info is set only when the reply carries it.
        SearchPageInfo pageInfo = data.getObject("pageInfo", SearchPageInfo.class);
        if (pageInfo != null) {
            info.setPageInfo(pageInfo);
        }
        ResultCallBack.StatusCode code = ResultCallBack.StatusCode.SUCCESS;
        postResultAsync(code, info);
        ImTraceLogger.reportRequestSuccess(this, code, data);
    }
}
