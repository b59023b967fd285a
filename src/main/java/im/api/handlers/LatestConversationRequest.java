/*
 * Fetches the latest conversation for a group id with "getLatestConversationByGid". It posts the
 * converted Conversation, or null, asynchronously. Request errors also post a FAILED result, and
 * outcomes are reported to the IM trace log.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;

import app.request.BaseRequest;

public class LatestConversationRequest extends BaseRequest<Conversation> {

    @Override
    public String getExtraInfo() {
        return "104384";
    }

    @Override
    public String getMethodName() {
        return "getLatestConversationByGid";
    }

    @Override
    public void onBizFailure(JSONObject response) {
        super.onBizFailure(response);
        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, response);
    }

    @Override
    public void onSuccess(JSONObject response) {

        com.ctrip.implus.lib.network.model.Conversation soaConversation = response.getObject("conversation",
                com.ctrip.implus.lib.network.model.Conversation.class);
        // 接口为空则返回null
        Conversation conversation = soaConversation != null ? soaConversation.toBusinessModel() : null;
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, conversation);

        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, response);
    }

    @Override
    public void onRequestError(Exception exception, long time) {
        // After the base error handling, FAILED is posted with null so the caller gets a callback
        // on network errors too.
        super.onRequestError(exception, time);
        postResultAsync(ResultCallBack.StatusCode.FAILED, null);
    }
}
