/*
 * Turns a startChatB2C response into a StartChatResponse holding group id, session id, work sheet
 * id and conversation key. Whether the response contains groupId decides between posting SUCCESS
 * and FAILED, and each case is reported to ImTraceLogger with its status.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.StartChatResponse;

import app.request.BaseRequest;

public class StartChatB2C extends BaseRequest<StartChatResponse> {

    @Override
    public String getMethodName() {
        return "startChatB2C";
    }

    @Override
    public String getExtraInfo() {
        return "103768";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // A key that is present with a null value still counts as present. A response without
        // groupId posts FAILED with null even though it arrived through onSuccess.
        if (jsonObject.containsKey("groupId")) {
            StartChatResponse startChatResponse = new StartChatResponse();
            startChatResponse.setGroupId(jsonObject.getString("groupId"));
            startChatResponse.setSessionId(jsonObject.getString("sessionId"));
            // getLong keeps workSheetId as a Long, which is null when the field is absent.
            startChatResponse.setWorkSheetId(jsonObject.getLong("workSheetId"));
            startChatResponse.setConversationKey(jsonObject.getString("conversationKey"));
            postResultAsync(ResultCallBack.StatusCode.SUCCESS, startChatResponse);
            ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
        } else {
            postResultAsync(ResultCallBack.StatusCode.FAILED, null);
            ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
        }
    }
}
