/*
 * Sends the finishConversation call with its own extra-info string. On success it posts SUCCESS
 * with no payload through postResultAsync and then traces the response. Business failures run the
 * base handling and then give the trace logger FAILED status with the failing response.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class FinishConversationRequest extends BaseRequest<Object> {

    @Override
    public String getExtraInfo(){
        return "103750";
    }

    @Override
    public String getMethodName() {
        return "finishConversation";
    }

    @Override
    public void onBizFailure(com.alibaba.fastjson.JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.FAILED
                , jsonObject);

    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // The result carries null; the response body is used only by the trace call that follows.
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, null);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

}
